package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * A state of a state machine.
 */
public interface UState extends UStateVertex {
}
