package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A collaboration (communication) diagram: it draws the roles of a collaboration, the links
 * between them and the messages sent along the links.
 */
public interface UCollaborationDiagram extends UDiagram {

    /**
     * Returns the collaboration the diagram draws.
     *
     * @return the collaboration
     */
    UCollaboration getCollaboration();

    /**
     * Tells whether the messages of the diagram show the parameters of their operations.
     *
     * @return true when they show them
     */
    boolean isMessageParamVisible();

    /**
     * @param collaboration the collaboration the diagram draws
     */
    void setCollaboration(UCollaboration collaboration);
}
