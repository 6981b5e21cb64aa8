/*
 * Starts from each activation that sends no messages and follows its first incoming call back
 * through the senders, until it reaches a return message or an activation with no incoming
 * messages. Each activation met is recorded under its classifier role in activationsByRole.
 * relayoutActivations then places each role's activations side by side from the role's centre and
 * rebuilds their left and right links. The map is instance state shared by these steps, so for
 * each chain they must run as fill, lay out, clear, or activations from earlier chains would be
 * laid out again.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.ModelDocument;

/**
 * Re-lays out nested activations so that each one sits to the right of the activation it is nested in.
 */
public class CorrectNestedActivationCommand extends CorrectModelCommand {

    /**
     * Activations of the current call chain, grouped by classifier role.
     */
    private HashMap activationsByRole = new HashMap();

    public CorrectNestedActivationCommand() {
    }

    public void execute() throws IllegalModelTypeException {

        ModelDocument doc = this.docHolder.doc;
        // The entity store is set before any model is read, so later lookups in the loop work
        // against this document.
        SimpleUmlUtil.setEntityStore(doc);

        for (Object element : doc.getAllEntities()) {

            if (element instanceof IActivationPresentation) {

                IActivationPresentation a = (IActivationPresentation) element;
                // Only leaf activations start a chain; the recursion then climbs to the outermost
                // caller.
                if (a.getAllOutMessages().isEmpty()) {
                    this.linkActivationChain(a);
                    this.relayoutActivations();
                    this.activationsByRole.clear();
                }
            }
        }
    }

    private void linkActivationChain(IActivationPresentation a) {

        // An activation with no role found is not recorded, and the chain ends there as well.
        UClassifierRole receiverRole = this.findReceiverRole(a);
        if (receiverRole == null) {
            return;
        }

        // The list is created on first use for a role. Putting it back is harmless when it was
        // already in the map.
        List activationList =
            (List) this.activationsByRole.get(receiverRole);
        if (activationList == null) {
            activationList = new ArrayList();
        }
        activationList.add(a);
        this.activationsByRole.put(receiverRole, activationList);

        List incomes = a.getAllIncomeMessages();
        if (incomes.isEmpty()) {
            return;
        }

        // return messages end the chain
        IMessagePresentation income =
            (IMessagePresentation) incomes.get(0);
        if (income.isReturnMsgPresentation()) {
            return;
        }

        // continue with the activation that sent the incoming message
        IActivationPresentation senderAct =
            (IActivationPresentation) income.getSourcePresentation();
        // The cast expects the message source to be an activation, and the recursion depth equals
        // the chain length. Example: leaf L is called by S, which is called by T, which has no
        // callers; the lists receive L, then S, then T under their roles.
        this.linkActivationChain(senderAct);
    }

    private UClassifierRole findReceiverRole(IActivationPresentation activation) {

        // The receiver of the first incoming message is preferred. With no incoming messages, the
        // sender of the first outgoing message is used instead; either way this is the role the
        // activation lives on.
        if (!activation.getAllIncomeMessages().isEmpty()) {
            IMessagePresentation income =
                (IMessagePresentation) activation.getAllIncomeMessages().get(0);
            UMessageEnd receiver = income.getMessage().getReceiver();
            if (receiver instanceof UClassifierRole) {
                return (UClassifierRole) receiver;
            }
        }

        if (!activation.getAllOutMessages().isEmpty()) {
            IMessagePresentation income =
                (IMessagePresentation) activation.getAllOutMessages().get(0);
            UMessageEnd receiver = income.getMessage().getSender();
            if (receiver instanceof UClassifierRole) {
                return (UClassifierRole) receiver;
            }
        }

        return null;
    }

    private void relayoutActivations() {

        Iterator i = this.activationsByRole.keySet().iterator();
        while (i.hasNext()) {
            UClassifierRole r = (UClassifierRole) i.next();
            List l = (List) this.activationsByRole.get(r);
            // Only the role's first presentation gives the centre, so a role with no presentation
            // fails here.
            IClassifierRolePresentation p =
                (IClassifierRolePresentation) r.getPresentations().get(0);
            this.layoutRoleActivations(p, l);
        }
    }

    private void layoutRoleActivations(
        IClassifierRolePresentation role, List activations) {

        // Lists are filled leaf first, so walking them backwards starts at the outermost caller.
        // Example: centre 100 and list [leaf, middle, outer] give outer x=95, middle x=105 and
        // leaf x=115.
        double newX = role.getCenterX() - 5;
        IActivationPresentation prev = null;

        for (int i = activations.size() - 1; i >= 0; i--) {

            IActivationPresentation a =
                (IActivationPresentation) activations.get(i);
            Pnt2d loc = a.getLocation();
            loc.x = newX;
            a.setLocation(loc);
            newX += 10;

            // Left links are dropped and rebuilt from prev. The contains check keeps a repeated
            // run from adding the same right link twice.
            a.removeAllLeftActivations();
            if (prev != null) {
                if (!prev.getAllRightActivations().contains(a)) {
                    prev.addRightActivation(a);
                }
                a.addLeftActivation(prev);
            }

            prev = a;
        }
    }
}
