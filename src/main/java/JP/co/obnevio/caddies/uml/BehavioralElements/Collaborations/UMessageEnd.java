package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * What sends or receives a message on an interaction diagram, such as a classifier role (a
 * lifeline).
 */
public interface UMessageEnd extends UModelElement {

    /**
     * Returns the messages the end receives, in the interactions it takes part in.
     *
     * @return the list of UMessage
     */
    List getReceiverInvs();

    /**
     * Returns the messages the end sends, in the interactions it takes part in.
     *
     * @return the list of UMessage
     */
    List getSenderInvs();
}
