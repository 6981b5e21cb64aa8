package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * A gate: a message end on the edge of a frame or of an interaction use, through which a message
 * enters or leaves the interaction.
 */
public interface UGate extends UMessageEnd {
}
