package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePseudoState;

import unnamed.ClassifierFactory;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * Puts a join on a statechart, an activity diagram or a flow chart.
 */
public class CreateJoinCommand extends CreatePseudoStateCommand {

    /**
     * Makes the pseudo state, named with its label and a number free in the state machine.
     */
    public UPseudostate createPseudoState(ModelDocument doc) {
        SimplePseudoState simpleState = new SimplePseudoState(doc);
        UPseudostate state = simpleState.createJoin();
        // freeName adds to the label a number not yet used in the state machine, so two joins
        // never share a name.
        simpleState.setName(ClassifierFactory.freeName(getStateMachine(),
            ResourceManager.getInstance().getString("uml.join.label")));
        return state;
    }
}
