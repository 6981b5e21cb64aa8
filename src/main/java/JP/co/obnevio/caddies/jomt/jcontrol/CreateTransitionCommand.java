package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

import unnamed.ModelDocument;

/**
 * Draws a transition (a flow on an activity diagram or a flow chart) from the state vertex of the
 * source presentation to the one of the target presentation.
 */
public class CreateTransitionCommand extends CreateRelationCommand {

    public UModelElement createRelation(ModelDocument doc) {
        // Both casts require state vertices: states, action states, object nodes, pseudo states.
        UStateVertex source = (UStateVertex) sourcePresentation.getModel();
        UStateVertex target = (UStateVertex) targetPresentation.getModel();
        // If either model is not a state vertex, the cast above throws before any transition is
        // made.
        return new SimpleTransition(doc).createTransition(source, target);
    }

}
