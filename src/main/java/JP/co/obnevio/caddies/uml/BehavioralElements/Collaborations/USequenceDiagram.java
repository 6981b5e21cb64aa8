package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * A sequence diagram: the lifelines of classifier roles and the messages between them.
 */
public interface USequenceDiagram extends UInteractionDiagram {
}
