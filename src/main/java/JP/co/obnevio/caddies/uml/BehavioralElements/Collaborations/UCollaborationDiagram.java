package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * A collaboration (communication) diagram: it draws the roles of a collaboration, the links
 * between them and the messages sent along the links.
 */
public interface UCollaborationDiagram extends UInteractionDiagram {
}
