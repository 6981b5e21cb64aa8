package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * A condition on a lifeline of a sequence diagram that must hold at that point of the
 * interaction.
 */
public interface UStateInvariant extends UInteractionFragment {
}
