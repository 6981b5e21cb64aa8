package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;

/**
 * An object flow state: an object of an activity graph, the input or output of actions. Its type
 * is a classifier in a given state.
 */
public interface UObjectFlowState extends USimpleState {

    /**
     * @return the classifier in state the object is of, or null when it has no type
     */
    UClassifierInState getType();

    /**
     * @param type the classifier in state the object is of, or null for none
     */
    void setType(UClassifierInState type);
}
