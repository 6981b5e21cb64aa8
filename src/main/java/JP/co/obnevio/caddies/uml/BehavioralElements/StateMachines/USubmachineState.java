package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * A state that stands for a whole state machine (its submachine), drawn in the diagram of the
 * state and opened from it as a nested diagram.
 */
public interface USubmachineState extends UCompositeState {

    /**
     * @return the state machine this state stands for, or null when none is set
     */
    UStateMachine getSubmachine();

    /**
     * @param submachine the state machine the state stands for
     */
    void setSubmachine(UStateMachine submachine);
}
