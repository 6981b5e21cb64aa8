package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * A stub state: a point on the border of a submachine state, its container, that stands for a
 * state inside the state machine the submachine state refers to, so transitions can enter or
 * leave that inner state.
 */
public interface UStubState extends UStateVertex {
}
