package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;
import java.util.Map;

import unnamed.ModelDocument;

/**
 * The controller of a message of an interaction: it makes messages and sets their ends, their
 * link, their activator, their predecessor, their sequence number and their operand.
 */
public class SimpleMessage extends SimpleModelElement {

    /** What the property page shows for no activator or predecessor. */
    private static final String UNSPECIFIED = "<<Unspecified>>";

    /**
     * @param entityStore the model store the messages are made in
     */
    public SimpleMessage(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the message is in
     * @param message the message to work on
     */
    public SimpleMessage(ModelDocument entityStore, UMessage message) {
        super(entityStore, message);
    }

    /**
     * Makes a message that carries the action, registers it, adds it as the last message of the
     * interaction and works on it from then on.
     *
     * @param interaction the interaction the message belongs to
     * @param action the action the message carries
     * @return the new message
     */
    public UMessage createMessage(UInteraction interaction, UAction action) {
        UMessageImp created = new UMessageImp();
        entityStore.register(created);
        setElement(created);
        // The message names its interaction and action before either of them is changed. Both are
        // then passed to prepareForChange, so each side ends up pointing at the other.
        created.setInteraction(interaction);
        created.setAction(action);
        ModelDocument.prepareForChange(interaction);
        // Added at the end, so the new message is the interaction's last.
        interaction.getMessages().add(created);
        ModelDocument.prepareForChange(action);
        action.setMessage(created);
        return created;
    }

    /**
     * Renames the message; its lines on communication diagrams, which keep their text, show the
     * new name.
     *
     * @param name the new name
     */
    public void setName(String name) {
        super.setName(name);
        List presentations = ((UMessage) element).getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            // Only communication-diagram lines are updated; other lines of the message are left as
            // they are.
            if (presentations.get(i) instanceof IMessageCLPresentation) {
                ModelDocument.prepareForChange((IUPresentation) presentations.get(i));
                ((IMessageCLPresentation) presentations.get(i)).updateMessage();
            }
        }
    }

    /**
     * Makes the message asynchronous or synchronous: its action is.
     *
     * @param asynchronous true for an asynchronous message
     */
    public void setAsynchronous(boolean asynchronous) {
        UAction action = ((UMessage) element).getAction();
        // Asynchrony is held by the action, so the action is changed, not the message. The message
        // must have an action.
        ModelDocument.prepareForChange(action);
        action.setAsynchronous(asynchronous);
    }

    /**
     * @param sender what sends the message
     */
    public void setSender(UMessageEnd sender) {
        ModelDocument.prepareForChange(element);
        ((UMessage) element).setSender(sender);
    }

    /**
     * @param receiver what receives the message, or null for a lost message
     */
    public void setReceiver(UMessageEnd receiver) {
        ModelDocument.prepareForChange(element);
        ((UMessage) element).setReceiver(receiver);
    }

    /**
     * @param role the association role (link) the message is sent along
     */
    public void setCommunicationConnection(UAssociationRole role) {
        ModelDocument.prepareForChange(element);
        ((UMessage) element).setCommunicationConnection(role);
    }

    /**
     * @param activator the message that caused this one, or null
     */
    public void setActivator(UMessage activator) {
        ModelDocument.prepareForChange(element);
        ((UMessage) element).setActivator(activator);
    }

    /**
     * Returns the name and, keyed as the message's property page sends them, the sequence number
     * ("m8"), the activator ("a14") and the first predecessor ("p6"), the text
     * "<<Unspecified>>" standing for none, as on the page.
     *
     * @return a new map of the properties
     */
    public Map getParameters() {
        Map parameters = super.getParameters();
        UMessage message = (UMessage) element;
        parameters.put("m8", message.getIndex());
        // The "<<Unspecified>>" text fills in for no activator or predecessor, so "a14" and "p6"
        // always hold a value.
        parameters.put("a14", message.getActivator() == null ? UNSPECIFIED
            : (Object) message.getActivator());
        // Only the first predecessor goes to the page.
        parameters.put("p6", message.getPredecessors().isEmpty() ? UNSPECIFIED
            : message.getPredecessors().get(0));
        return parameters;
    }

    /**
     * Applies the name and what the message's property page sends: the sequence number under
     * "m8", shown by every line of the message; the activator under "a14" and the predecessor
     * under "p6", each a message or the "<<Unspecified>>" text for none. The predecessor takes
     * the place of the first one, the one the page shows.
     *
     * @param parameters the properties
     */
    public void setParameters(Map parameters) {
        super.setParameters(parameters);
        UMessage message = (UMessage) element;
        Object index = parameters.get("m8");
        // A sequence number that is missing or not a String changes nothing. Otherwise every line
        // is passed to prepareForChange, but only the two message line kinds take the number.
        if (index instanceof String) {
            List presentations = message.getPresentations();
            for (int i = 0; i < presentations.size(); i++) {
                IUPresentation p = (IUPresentation) presentations.get(i);
                ModelDocument.prepareForChange(p);
                if (p instanceof IMessagePresentation) {
                    ((IMessagePresentation) p).setIndex((String) index);
                } else if (p instanceof IMessageCLPresentation) {
                    ((IMessageCLPresentation) p).setIndex((String) index);
                }
            }
        }
        // A missing key leaves the activator as it is. "<<Unspecified>>", or anything else that is
        // not a message, clears it.
        if (parameters.containsKey("a14")) {
            Object activator = parameters.get("a14");
            setActivator(activator instanceof UMessage ? (UMessage) activator : null);
        }
        if (parameters.containsKey("p6")) {
            Object predecessor = parameters.get("p6");
            // The first predecessor is replaced in place. With [P1, P2], a message Q gives [Q,
            // P2], while "<<Unspecified>>" gives [P2], which makes P2 the one shown. An empty list
            // with Q gives [Q].
            ModelDocument.prepareForChange(element);
            List predecessors = message.getPredecessors();
            if (!predecessors.isEmpty()) {
                predecessors.remove(0);
            }
            if (predecessor instanceof UMessage) {
                predecessors.add(0, predecessor);
            }
        }
    }

    /**
     * Puts the message in an operand of a combined fragment, out of the one it was in.
     *
     * @param operand the operand, or null for none
     */
    public void setOperand(UInteractionOperand operand) {
        UMessage message = (UMessage) element;
        UInteractionOperand old = message.getOperand();
        // With the same operand, nothing is changed.
        if (old == operand) {
            return;
        }
        // The message leaves the old operand before joining the end of the new one's list, so it
        // is in only one operand at a time. The message's own operand is set last.
        if (old != null) {
            ModelDocument.prepareForChange(old);
            old.getMessages().remove(message);
        }
        if (operand != null) {
            ModelDocument.prepareForChange(operand);
            operand.getMessages().add(message);
        }
        ModelDocument.prepareForChange(element);
        message.setOperand(operand);
    }
}
