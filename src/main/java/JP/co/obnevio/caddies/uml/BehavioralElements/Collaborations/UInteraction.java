package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * An interaction of a collaboration: the messages sent among its roles.
 */
public interface UInteraction extends UModelElement {

    /**
     * Returns the messages of the interaction, in the order they are sent.
     *
     * @return the list of UMessage
     */
    List getMessages();

    /**
     * @return the interaction uses (UInteractionUse) that refer to this interaction
     */
    List getRefersToInv();

    /**
     * @return the collaboration the interaction belongs to, whose diagram shows it
     */
    UCollaboration getContext();

    /**
     * Only adds to the list getRefersToInv returns; setting a use's refersTo does not call it, so
     * callers keep both sides in step.
     */
    void addRefersToInv(UInteractionUse use);

    void removeRefersToInv(UInteractionUse use);
}
