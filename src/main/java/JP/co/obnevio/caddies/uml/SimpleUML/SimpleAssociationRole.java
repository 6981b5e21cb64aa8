package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.List;

import unnamed.ModelDocument;

/**
 * The controller of an association role, the link between two classifier roles on a
 * collaboration diagram: when an end of the link is moved to another classifier role, the
 * messages sent along the link are moved with it.
 */
public class SimpleAssociationRole extends SimpleAssociation {

    /**
     * @param entityStore the model store the association role is in
     * @param associationRole the association role to work on
     */
    public SimpleAssociationRole(ModelDocument entityStore, UAssociationRole associationRole) {
        // Made with no element, then given the role; createAssociationRole replaces it with the
        // new one.
        super(entityStore);
        setElement(associationRole);
    }

    /**
     * Makes an association role joining the classifier roles, in the given order, owned by the
     * collaboration of the first role, with an end role for each (made by
     * SimpleAssociationEndRole.createAssociationEndRole, in the same collaboration), registers
     * them in the model store and makes the role the one worked on.
     *
     * @param roles the classifier roles the link joins
     * @return the new association role
     */
    public UAssociationRole createAssociationRole(UClassifierRole[] roles) {
        UAssociationRole associationRole = new UAssociationRoleImp();
        entityStore.register(associationRole);
        // The collaboration of the first role owns the link and every end role. With no roles,
        // none of them has an owner.
        UNamespace namespace = roles.length > 0 ? roles[0].getNamespace() : null;
        for (int i = 0; i < roles.length; i++) {
            // A separate controller makes each end role, in the order of the roles, so the element
            // worked on here is unchanged.
            new SimpleAssociationEndRole(entityStore).createAssociationEndRole(namespace,
                associationRole, roles[i]);
        }
        setNamespace(namespace, associationRole);
        setElement(associationRole);
        return associationRole;
    }

    /**
     * Returns the messages sent along the association role worked on, found among the messages
     * of the model store.
     *
     * @return the list of UMessage
     */
    public List getAllMessages() {
        List messages = new ArrayList();
        // Scans every entity of the store on each call; the order is the store's.
        List entities = entityStore.getAllEntities();
        for (int i = 0; i < entities.size(); i++) {
            Object entity = entities.get(i);
            // Matched by identity against the association role worked on.
            if (entity instanceof UMessage
                    && ((UMessage) entity).getCommunicationConnection() == element) {
                messages.add(entity);
            }
        }
        return messages;
    }

    /**
     * An end of the association role moved from one classifier role to another: every message
     * of the interaction that is sent along the role drops its relation to the old classifier
     * role, as sender or receiver, for one to the new classifier role.
     *
     * @param elements the messages of the interaction
     * @param older the classifier role the end left
     * @param newer the classifier role the end joined
     */
    public void removeRelationOfMsgWhileChangeSourceTarget(List elements, UClassifierRole older,
            UClassifierRole newer) {
        // Every element must be a UMessage, or the cast throws. Messages sent along other roles
        // are skipped.
        for (int i = 0; i < elements.size(); i++) {
            UMessage message = (UMessage) elements.get(i);
            if (message.getCommunicationConnection() != element) {
                continue;
            }
            // The two checks are independent: a message from the old role to itself gets both
            // sender and receiver moved to the new role.
            if (message.getSender() == older) {
                ModelDocument.prepareForChange(message);
                message.setSender(newer);
            }
            if (message.getReceiver() == older) {
                ModelDocument.prepareForChange(message);
                message.setReceiver(newer);
            }
        }
    }

    /**
     * An end of an association role from a classifier role to itself moved to another
     * classifier role. As sender and receiver of the message are the same classifier role, the
     * direction of the message's presentation tells which of them moves: a message in the
     * direction of the link (true) is sent from the source end to the target end.
     *
     * The caller passes the messages of the interaction split into those of the role and the
     * others; the others keep their ends and only msg is changed, so the lists are not read.
     *
     * @param elements the messages of the interaction
     * @param roleMsgs the messages sent along the role, one of which is msg
     * @param newMsgs the other messages of the interaction, which keep their ends
     * @param msg the message to move, one sent along the role
     * @param newer the classifier role the end joined
     * @param isSource true when the source end of the link moved, false for the target end
     * @param direction the direction of the message's presentation along the link
     */
    public void removeSelfRelationOfMsgWhileChangeSourceTarget(List elements, List roleMsgs,
            List newMsgs, UMessage msg, UClassifierRole newer, boolean isSource,
            boolean direction) {
        // Source moved and direction true, or target moved and direction false, moves the sender.
        // The other two cases move the receiver.
        ModelDocument.prepareForChange(msg);
        if (isSource == direction) {
            msg.setSender(newer);
        } else {
            msg.setReceiver(newer);
        }
    }
}
