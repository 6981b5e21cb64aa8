package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A message of an interaction: its ends, the action it carries, the link it is sent along on a
 * collaboration diagram and the message that caused it.
 */
public class UMessageImp extends UModelElementImp implements UMessage {

    public static final long serialVersionUID = 2301886279125032774L;

    /*
     * interaction             : UInteraction
     * sender                  : UMessageEnd
     * receiver                : UMessageEnd
     * communicationConnection : UAssociationRole
     * action                  : UAction
     * activator               : UMessage
     * operand                 : UInteractionOperand
     */
    public UInteraction interaction = null;

    public UMessageEnd sender = null;

    public UMessageEnd receiver = null;

    public UAssociationRole communicationConnection = null;

    public UAction action = null;

    public UMessage activator = null;

    public UInteractionOperand operand = null;

    /** The messages that must have been sent before this one (UMessage). */
    public List predecessors = new ArrayList(0);

    public UMessageImp() {
        super();
    }

    /**
     * A message between two classifier roles (lifelines); a lost or found message has a gate or
     * nothing at one end.
     */
    public boolean isNormalMessage() {
        // Both ends must be classifier roles: a gate at either end, or a null end, makes the
        // message not normal, since instanceof is false for null.
        return sender instanceof UClassifierRole && receiver instanceof UClassifierRole;
    }

    public UInteraction getInteraction() {
        return interaction;
    }

    /**
     * Sets only this link; the message is not added to the interaction's message list.
     */
    public void setInteraction(UInteraction interaction) {
        this.interaction = interaction;
        setChanged();
    }

    public UMessageEnd getSender() {
        return sender;
    }

    public void setSender(UMessageEnd sender) {
        this.sender = sender;
        setChanged();
    }

    public UMessageEnd getReceiver() {
        return receiver;
    }

    public void setReceiver(UMessageEnd receiver) {
        this.receiver = receiver;
        setChanged();
    }

    public UAssociationRole getCommunicationConnection() {
        return communicationConnection;
    }

    public void setCommunicationConnection(UAssociationRole role) {
        this.communicationConnection = role;
        setChanged();
    }

    public UAction getAction() {
        return action;
    }

    public void setAction(UAction action) {
        this.action = action;
        setChanged();
    }

    public UMessage getActivator() {
        return activator;
    }

    public void setActivator(UMessage activator) {
        this.activator = activator;
        setChanged();
    }

    /**
     * The sequence number shown by the first of the message's lines that shows one (on a
     * sequence or a collaboration diagram); empty when no line shows it.
     */
    public String getIndex() {
        // The first presentation of either kind decides, even when its index is empty; lines of
        // other kinds are skipped, and none of either kind gives "".
        List presentations = getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            Object p = presentations.get(i);
            if (p instanceof IMessagePresentation) {
                return ((IMessagePresentation) p).getIndex();
            } else if (p instanceof IMessageCLPresentation) {
                return ((IMessageCLPresentation) p).getIndex();
            }
        }
        return "";
    }

    /**
     * Live list with no adder; edits through it do not call setChanged.
     */
    public List getPredecessors() {
        return predecessors;
    }

    /**
     * Returns the messages of the interactions whose receiver (or sender) is the end.
     *
     * @param interactions the interactions searched (UInteraction)
     * @param end the classifier role or gate
     * @param received true for the messages the end receives, false for those it sends
     * @return the list of UMessage
     */
    static List findMessages(List interactions, UMessageEnd end, boolean received) {
        List found = new ArrayList();
        // A message in two of the interactions is listed once for each; the order is interactions
        // first, then send order within each.
        for (int i = 0; i < interactions.size(); i++) {
            List messages = ((UInteraction) interactions.get(i)).getMessages();
            for (int j = 0; j < messages.size(); j++) {
                UMessage message = (UMessage) messages.get(j);
                // Compared by identity, so an equal but distinct end matches nothing; a null end
                // matches every message whose end is unset.
                if ((received ? message.getReceiver() : message.getSender()) == end) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    public UInteractionOperand getOperand() {
        return operand;
    }

    public void setOperand(UInteractionOperand operand) {
        this.operand = operand;
        setChanged();
    }

    public boolean isDestroyMsg() {
        // Both tests depend only on the action's kind, not on the message's ends or presentations.
        return isActionOfKind(UActionImp.DESTROY);
    }

    public boolean isReturnMsg() {
        return isActionOfKind(UActionImp.RETURN);
    }

    private boolean isActionOfKind(String kind) {
        // Any other UAction implementation, or no action, counts as neither kind.
        return action instanceof UActionImp && kind.equals(((UActionImp) action).kind);
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("ms_interaction", nullable(interaction));
        hash.put("ms_sender", nullable(sender));
        hash.put("ms_receiver", nullable(receiver));
        hash.put("ms_connection", nullable(communicationConnection));
        hash.put("ms_action", nullable(action));
        hash.put("ms_activator", nullable(activator));
        hash.put("ms_operand", nullable(operand));
        hash.put("ms_predecessors", StringUtil.copyList(predecessors));
    }

    /**
     * Each link is restored only when its key is present, so an absent key keeps the current
     * value; this class's fields come before super.restoreState.
     */
    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.containsKey("ms_interaction")) {
            interaction = (UInteraction) unmark(hash.get("ms_interaction"));
        }
        if (hash.containsKey("ms_sender")) {
            sender = (UMessageEnd) unmark(hash.get("ms_sender"));
        }
        if (hash.containsKey("ms_receiver")) {
            receiver = (UMessageEnd) unmark(hash.get("ms_receiver"));
        }
        if (hash.containsKey("ms_connection")) {
            communicationConnection = (UAssociationRole) unmark(hash.get("ms_connection"));
        }
        if (hash.containsKey("ms_action")) {
            action = (UAction) unmark(hash.get("ms_action"));
        }
        if (hash.containsKey("ms_activator")) {
            activator = (UMessage) unmark(hash.get("ms_activator"));
        }
        if (hash.containsKey("ms_operand")) {
            operand = (UInteractionOperand) unmark(hash.get("ms_operand"));
        }
        // An absent or null entry keeps the current predecessors; any stored list replaces them.
        List lists = (List) hash.get("ms_predecessors");
        if (lists != null) {
            predecessors = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }
}
