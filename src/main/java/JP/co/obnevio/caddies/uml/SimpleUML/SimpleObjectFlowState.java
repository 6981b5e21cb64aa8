package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

import unnamed.ModelDocument;

/**
 * The controller of an object flow state of an activity diagram.
 */
public class SimpleObjectFlowState extends SimpleStateVertex {

    /**
     * @param entityStore the model store changed
     */
    public SimpleObjectFlowState(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes an object flow state without a type, registers it and puts it into a composite
     * state; works on the new state from then on.
     *
     * @param parent the composite state the object flow state goes into, or null for none
     * @return the new object flow state
     */
    public UObjectFlowState createObjectFlowState(UCompositeState parent) {
        UObjectFlowStateImp state = new UObjectFlowStateImp();
        addNewVertex(state, parent);
        return state;
    }
}
