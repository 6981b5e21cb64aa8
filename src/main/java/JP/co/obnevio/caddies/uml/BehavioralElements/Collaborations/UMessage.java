package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * A message of an interaction, sent from one message end to another.
 */
public interface UMessage extends UModelElement {

    /**
     * Tells whether the message goes from one lifeline to another; a lost message (no receiver)
     * or a found message (no sender) is not normal.
     *
     * @return true when both ends are on lifelines
     */
    boolean isNormalMessage();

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

    /**
     * Sets what sends the message.
     *
     * @param sender the sender
     */
    void setSender(UMessageEnd sender);

    /**
     * Sets what receives the message.
     *
     * @param receiver the receiver
     */
    void setReceiver(UMessageEnd receiver);

    /**
     * Returns the association role (the link of a collaboration diagram) the message is sent
     * along.
     *
     * @return the association role, null if none is set
     */
    UAssociationRole getCommunicationConnection();

    /**
     * Returns the action the message makes its receiver perform (a call, a send, ...).
     *
     * @return the action
     */
    UAction getAction();

    /**
     * Returns the message that caused this one: for a return message, the message it returns
     * from.
     *
     * @return the activating message, null if none
     */
    UMessage getActivator();

    /**
     * Returns the sequence number of the message, as its diagram shows it ("1", "2" ...).
     *
     * @return the number, empty when none is shown
     */
    String getIndex();

    /**
     * Returns the messages that must have been sent before this one.
     *
     * @return the list of UMessage
     */
    List getPredecessors();

    /**
     * Returns the operand of a combined fragment the message lies in.
     *
     * @return the operand, null when the message lies in none
     */
    UInteractionOperand getOperand();

    /**
     * Tells whether the message destroys its receiver: its action is a destroy action.
     *
     * @return true for a destroy message
     */
    boolean isDestroyMsg();

    /**
     * Tells whether the message is the return of a call, drawn back to the caller in a sequence
     * diagram.
     *
     * @return true for a return message
     */
    boolean isReturnMsg();

    /**
     * Sets the association role (the link of a collaboration diagram) the message is sent along.
     *
     * @param role the association role, or null
     */
    void setCommunicationConnection(UAssociationRole role);

    /**
     * Sets the message that caused this one.
     *
     * @param activator the activating message, or null
     */
    void setActivator(UMessage activator);

    /**
     * Sets the operand of a combined fragment the message lies in.
     *
     * @param operand the operand, or null
     */
    void setOperand(UInteractionOperand operand);
}
