package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;

import java.util.List;

/**
 * A state of a state machine.
 */
public interface UState extends UStateVertex {

    /**
     * @return the action run on entering the state, or null
     */
    UAction getEntry();

    /**
     * @param entry the action run on entering the state
     */
    void setEntry(UAction entry);

    /**
     * @return the action run while in the state, or null
     */
    UAction getDoActivity();

    /**
     * @return the action run on leaving the state, or null
     */
    UAction getExit();

    /**
     * @return the transitions handled inside the state without leaving it (list of UTransition)
     */
    List getInternalTransition();
}
