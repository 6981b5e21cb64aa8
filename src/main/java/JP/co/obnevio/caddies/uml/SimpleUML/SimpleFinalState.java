package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalStateImp;

import unnamed.ModelDocument;

/**
 * The controller of a final state of a statechart or an activity diagram.
 */
public class SimpleFinalState extends SimpleStateVertex {

    /**
     * @param entityStore the model store changed
     */
    public SimpleFinalState(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes a final state, registers it and puts it into a composite state; works on the new
     * state from then on.
     *
     * @param parent the composite state the final state goes into, or null for none
     * @return the new final state
     */
    public UFinalState createFinalState(UCompositeState parent) {
        UFinalStateImp state = new UFinalStateImp();
        // addNewVertex does the rest: it registers the state, puts it into the parent (none when
        // the parent is null) and works on it. This method only makes the state.
        addNewVertex(state, parent);
        return state;
    }
}
