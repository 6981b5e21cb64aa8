package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A diagram of an interaction: the objects (classifier roles) of a collaboration and the
 * messages they exchange, drawn as a sequence diagram or a collaboration diagram.
 */
public interface UInteractionDiagram extends UDiagram {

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
