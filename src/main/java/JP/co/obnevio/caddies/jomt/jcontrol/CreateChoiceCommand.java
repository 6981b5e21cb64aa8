package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

import unnamed.ClassifierFactory;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * Puts a choice on a statechart, which is the decision of an activity diagram or a flow chart.
 */
public class CreateChoiceCommand extends CreatePseudoStateCommand {

    /**
     * Makes the pseudo state, named with its label and a number free in the state machine.
     */
    public UPseudostate createPseudoState(ModelDocument doc) {
        SimplePseudoState simpleState = new SimplePseudoState(doc);
        UPseudostate state = simpleState.createChoice();
        // The name is made free within the state machine the choice is put in, so the numbering is
        // per machine. It uses the decision's label.
        simpleState.setName(ClassifierFactory.freeName(getStateMachine(),
            ResourceManager.getInstance().getString("uml.decision.label")));
        return state;
    }
}
