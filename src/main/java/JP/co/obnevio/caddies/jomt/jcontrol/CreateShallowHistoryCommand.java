package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

import unnamed.AppContext;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * Puts a shallow history on a statechart.
 */
public class CreateShallowHistoryCommand extends CreatePseudoStateCommand {

    /**
     * Makes the pseudo state, named with its label and the project's counter, which goes on.
     */
    public UPseudostate createPseudoState(ModelDocument doc) {
        SimplePseudoState simpleState = new SimplePseudoState(doc);
        UPseudostate state = simpleState.createShallowHistory();
        simpleState.setName(ResourceManager.getInstance().getString("uml.shallow_history.label")
            + AppContext.projectManager.getProject().shallowHistoryNum++);
        return state;
    }
}
