package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

import java.util.List;
import java.util.Map;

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
     * @param entityStore the model store changed
     * @param state the object flow state worked on
     */
    public SimpleObjectFlowState(ModelDocument entityStore, UObjectFlowState state) {
        super(entityStore, state);
    }

    /**
     * @return the name, the object name ("t9", the name of the state's type) and the name of the
     *     state the object is in ("i15", empty for none)
     */
    public Map getParameters() {
        Map parameters = super.getParameters();
        UObjectFlowState state = (UObjectFlowState) element;
        // A state without a type gets no "t9" or "i15" entry.
        if (state.getType() != null) {
            parameters.put("t9", state.getType().getNameString());
            List inStates = state.getType().getInStates();
            // Only the first in-state is shown, as text.
            parameters.put("i15", inStates.isEmpty() ? "" : inStates.get(0).toString());
        }
        return parameters;
    }

    /**
     * Applies the name, the object name ("t9"), which names the state's type, and the name of
     * the state the object is in ("i15").
     */
    public void setParameters(Map parameters) {
        super.setParameters(parameters);
        Object name = parameters.get("t9");
        Object inState = parameters.get("i15");
        UObjectFlowState state = (UObjectFlowState) element;
        // Both values are ignored while the state has no type; a value that is not text is ignored
        // too.
        if (name instanceof String && state.getType() != null) {
            // The object name is the name of the type, so the type is renamed, not the state.
            new SimpleClassifierInState(entityStore, state.getType()).setName((String) name);
            ModelDocument.prepareForChange(state);
        }
        if (inState instanceof String && state.getType() != null) {
            new SimpleClassifierInState(entityStore, state.getType()).setInState((String) inState);
            // The state is redrawn so its box shows the new in-state.
            redraw(state);
        }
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
