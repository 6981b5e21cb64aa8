package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * A synch state: a vertex that keeps concurrent regions of a state machine in step. The tool makes
 * none of its own; the kind is named so that a vertex of it gets its label in the trees.
 */
public interface USynchState extends UStateVertex {
}
