package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * A state without sub states.
 */
public interface USimpleState extends UState {
}
