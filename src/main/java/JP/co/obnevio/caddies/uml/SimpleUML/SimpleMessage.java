package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;

import unnamed.ModelDocument;

/**
 * The controller of a message of an interaction: it makes messages and sets their ends, their
 * link and their activator.
 */
public class SimpleMessage extends SimpleModelElement {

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
        created.setInteraction(interaction);
        created.setAction(action);
        ModelDocument.prepareForChange(interaction);
        interaction.getMessages().add(created);
        ModelDocument.prepareForChange(action);
        action.setMessage(created);
        return created;
    }

    /**
     * Makes the message asynchronous or synchronous: its action is.
     *
     * @param asynchronous true for an asynchronous message
     */
    public void setAsynchronous(boolean asynchronous) {
        UAction action = ((UMessage) element).getAction();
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
}
