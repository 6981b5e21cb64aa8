package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * A final state: where the flow of its container ends.
 */
public interface UFinalState extends UState {
}
