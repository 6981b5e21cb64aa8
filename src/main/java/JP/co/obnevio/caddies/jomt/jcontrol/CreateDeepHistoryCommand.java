package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

import unnamed.ClassifierFactory;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * Puts a deep history on a statechart.
 */
public class CreateDeepHistoryCommand extends CreatePseudoStateCommand {

    /**
     * Makes the pseudo state, named with its label and a number free in the state machine.
     */
    public UPseudostate createPseudoState(ModelDocument doc) {
        SimplePseudoState simpleState = new SimplePseudoState(doc);
        UPseudostate state = simpleState.createDeepHistory();
        // freeName adds to the label a number not yet used in the state machine, so two deep
        // histories never share a name.
        simpleState.setName(ClassifierFactory.freeName(getStateMachine(),
            ResourceManager.getInstance().getString("uml.deep_history.label")));
        return state;
    }
}
