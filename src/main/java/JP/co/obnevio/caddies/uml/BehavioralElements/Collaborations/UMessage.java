package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A message of an interaction, sent from one message end to another.
 */
public interface UMessage extends UModelElement {

    /**
     * Returns what sends the message.
     *
     * @return the sender
     */
    UMessageEnd getSender();

    /**
     * Returns what receives the message.
     *
     * @return the receiver
     */
    UMessageEnd getReceiver();
}
