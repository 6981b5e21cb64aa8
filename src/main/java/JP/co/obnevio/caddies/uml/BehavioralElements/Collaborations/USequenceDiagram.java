package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * A sequence diagram: the lifelines of classifier roles and the messages between them.
 */
public interface USequenceDiagram extends UInteractionDiagram {

    /**
     * @return the collaboration whose interactions the diagram shows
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
