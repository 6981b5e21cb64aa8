package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseCommand;
import unnamed.ModelDocument;

/**
 * The base of the commands that draw a message between two lifelines of a sequence diagram. The
 * message tool gives the new message's line, the presentations it was drawn from and to (a
 * lifeline, an activation on one, a frame, or nothing) and the points clicked; the first point
 * gives the height of the message, the second where it ends. This class makes the activations at
 * both ends; the subclass makes the message of its kind.
 */
public abstract class CreateMessageCommand extends BaseCommand {

    /** The space left under the lowest message on an activation. */
    protected static final double ACTIVATION_MARGIN = 10.0;

    /** The line of the new message, not yet registered. */
    protected IMessagePresentation messagePresentation;

    /** The presentation the message is drawn from. */
    protected IUPresentation sourcePresentation;

    /** The presentation the message is drawn to. */
    protected IUPresentation targetPresentation;

    /** The sequence diagram the message is drawn on. */
    protected UDiagram diagram;

    /** The points clicked (Pnt2d): where the message starts and where it ends. */
    protected List points = new ArrayList();

    /**
     * @param presentation the line of the new message
     */
    public void setMessagePresentation(IMessagePresentation presentation) {
        this.messagePresentation = presentation;
    }

    /**
     * @param presentation the presentation the message is drawn from
     */
    public void setSourcePresentation(IUPresentation presentation) {
        this.sourcePresentation = presentation;
    }

    /**
     * @param presentation the presentation the message is drawn to
     */
    public void setTargetPresentation(IUPresentation presentation) {
        this.targetPresentation = presentation;
    }

    /**
     * @param diagram the diagram the message is drawn on
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * @param point a point clicked: the first is where the message starts, the second where it
     *     ends
     */
    public void addPoint(Pnt2d point) {
        // The point is copied, so that prepareLayout can move the stored end without moving the
        // caller's point.
        points.add(new Pnt2d(point));
    }

    /**
     * Forgets the points clicked, once the message is made from them.
     */
    public void clearPoints() {
        points.clear();
    }

    /**
     * Makes the message horizontal: the end point is brought to the height of the start point,
     * since a message of a sequence diagram is sent and received at one time.
     */
    public void prepareLayout() {
        // With a single point, start and end are the same object and nothing moves. The end is
        // changed in place; addPoint stored a copy, so the caller's point is left as it was.
        Pnt2d start = (Pnt2d) points.get(0);
        Pnt2d end = (Pnt2d) points.get(points.size() - 1);
        end.y = start.y;
    }

    /**
     * @return true when the message would lie below the termination (the end) of the lifeline
     *     it is sent from or to, where no message may be
     */
    public boolean isBelowTermination() {
        // Only the height of the first point counts, which prepareLayout has also given the end.
        double y = ((Pnt2d) points.get(0)).y;
        return isBelowTermination(getClassifierRole(sourcePresentation), y)
            || isBelowTermination(getClassifierRole(targetPresentation), y);
    }

    private static boolean isBelowTermination(IClassifierRolePresentation lifeline, double y) {
        // No lifeline (a frame, a found or lost message's free end) has no termination, so it
        // never blocks the message.
        if (lifeline == null) {
            return false;
        }
        List clients = lifeline.getClients();
        for (int i = 0; i < clients.size(); i++) {
            // The test is strict: a message exactly at the termination's top is still allowed.
            if (clients.get(i) instanceof ITerminationPresentation
                    && y > ((ITerminationPresentation) clients.get(i)).getMinY()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param presentation a lifeline, an activation or anything else
     * @return the lifeline itself, the lifeline an activation lies on, else null
     */
    public static IClassifierRolePresentation getClassifierRole(IUPresentation presentation) {
        if (presentation instanceof IClassifierRolePresentation) {
            return (IClassifierRolePresentation) presentation;
        }
        // An activation whose father is not a lifeline (a gate's point on a frame) gives null.
        if (presentation instanceof IActivationPresentation
                && ((IActivationPresentation) presentation).getFather()
                    instanceof IClassifierRolePresentation) {
            return (IClassifierRolePresentation) ((IActivationPresentation) presentation)
                .getFather();
        }
        return null;
    }

    /**
     * Makes (on a lifeline) or takes (an activation clicked) the activation the message is sent
     * from, makes its classifier role the sender of the message and starts the message's line
     * there. Sent from an activation, the message is caused by that activation's activator.
     * Sent from an interaction use, it leaves through a new gate of the use, whose activation
     * is a point on the use's edge nearer to where the message ends. Sent from nowhere (a found
     * message), the activation is a point at the start of the line.
     *
     * @param m the message
     * @param sourceIp the presentation the message is drawn from
     * @param doc the document, in a transaction
     * @return the sending activation
     * @throws IllegalModelTypeException when a presentation cannot be put on the diagram
     */
    public IActivationPresentation createSendActivation(UMessage m, IUPresentation sourceIp,
            ModelDocument doc) throws IllegalModelTypeException {
        Pnt2d start = (Pnt2d) points.get(0);
        SimpleMessage sm = new SimpleMessage(doc, m);
        IActivationPresentation ap;
        if (sourceIp instanceof IActivationPresentation) {
            ap = (IActivationPresentation) sourceIp;
            // A message sent from an existing activation is caused by whatever caused that
            // activation.
            sm.setActivator(ap.getActivator());
        } else {
            ap = new ActivationPresentation();
            // The activation grows with the messages put on it later.
            ap.setAutoResize(true);
            if (sourceIp instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation cp = (IClassifierRolePresentation) sourceIp;
                ap.setWidth(ap.getDefaultWidth());
                ap.setHeight(ap.getDefaultHeight());
                // The activation is centred on the lifeline at the message's height: a centre of
                // 100 and a width of 10 put its left edge at 95.
                ap.setLocation(new Pnt2d(cp.getCenterX() - ap.getWidth() / 2, start.y));
                // Hung on the lifeline, so it moves and ends with it.
                ap.addServer(cp, 0);
            } else {
                // A found message or a gate starts from a point, not a box.
                ap.setWidth(0);
                ap.setHeight(0);
                ap.setLocation(new Pnt2d(start));
            }
            // The same depth as the message, so neither hides the other.
            ap.setDepth(messagePresentation.getDepth());
            // Registered before it is added to the diagram, which works on registered
            // presentations.
            doc.register(ap);
            UGate gate = null;
            if (sourceIp instanceof IInteractionUsePresentation) {
                // The point is moved onto the use's nearer edge before the gate is made. It hangs
                // on the use as a lifeline's activation hangs on the lifeline.
                locateGateActivation(ap, start, (Pnt2d) points.get(points.size() - 1),
                    (ILabelPresentation) sourceIp, ap);
                ap.addServer(sourceIp, 0);
                gate = new SimpleGate(doc).createGate((UInteractionFragment) sourceIp.getModel());
            }
            // gate stays null unless the message is sent from an interaction use.
            new SimpleDiagram(doc, diagram).addPresentation(ap, gate);
        }
        IClassifierRolePresentation sender = getClassifierRole(ap);
        // A lifeline's classifier role sends the message; otherwise the gate or found end of the
        // activation itself does.
        sm.setSender(sender != null ? (UClassifierRole) sender.getModel() : (UMessageEnd) ap.getModel());
        ap.addOutMessage(messagePresentation);
        messagePresentation.setSourcePresentation(ap);
        // The start is given as the fraction of the way down the activation, on its right side
        // (1). For a top of 100, a height of 60 and a start at 130, that is 0.5. The max keeps a
        // zero-height point from dividing by zero.
        messagePresentation.setSourceEnd(1, (start.y - ap.getMinY()) / Math.max(ap.getHeight(), 1));
        return ap;
    }

    /**
     * Makes the activation that receives the message: a new activation on the lifeline (on the
     * lifeline of an activation clicked) at the height of the message, activated by it, with the
     * lifeline's classifier role as the receiver; the line of the message ends at its top.
     *
     * @param m the message
     * @param targetIp the lifeline or activation the message is drawn to
     * @param doc the document, in a transaction
     * @return the receiving activation, or null when the message is drawn to no lifeline
     * @throws IllegalModelTypeException when a presentation cannot be put on the diagram
     */
    public IActivationPresentation createReceiveActivation(UMessage m, IUPresentation targetIp,
            ModelDocument doc) throws IllegalModelTypeException {
        IClassifierRolePresentation cp = getClassifierRole(targetIp);
        // Null is returned before clearPoints, so the points stay when the message reaches no
        // lifeline.
        if (cp == null) {
            return null;
        }
        Pnt2d start = (Pnt2d) points.get(0);
        IActivationPresentation ap = new ActivationPresentation();
        ap.setAutoResize(true);
        ap.setWidth(ap.getDefaultWidth());
        ap.setHeight(ap.getDefaultHeight());
        // Centred on the lifeline at the height of the first point, like a sending activation.
        ap.setLocation(new Pnt2d(cp.getCenterX() - ap.getWidth() / 2, start.y));
        ap.setDepth(messagePresentation.getDepth());
        ap.addServer(cp, 0);
        doc.register(ap);
        new SimpleDiagram(doc, diagram).addPresentation(ap, null);
        new SimpleMessage(doc, m).setReceiver((UClassifierRole) cp.getModel());
        // The new activation is caused by this message; later messages sent from it take it as
        // their activator.
        ap.setActivator(m);
        ap.addIncomeMessage(messagePresentation);
        messagePresentation.setTargetPresentation(ap);
        // The line enters on the left side (0) at the very top.
        messagePresentation.setTargetEnd(0, 0);
        // The points are spent here: this must run after createSendActivation, which reads them.
        clearPoints();
        return ap;
    }

    /**
     * @param ap the activation the message is sent from
     * @param presentation the presentation the message is drawn to
     * @return true when the message goes back to the activation it is sent from, or to another
     *     activation of the same lifeline: a message to oneself
     */
    public boolean isActivationOf(IActivationPresentation ap, IUPresentation presentation) {
        if (ap == null || !(presentation instanceof IActivationPresentation)) {
            return false;
        }
        // With no father, only the same activation counts; two activations with a null father are
        // not taken as one lifeline.
        return ap == presentation
            || ap.getFather() != null
                && ap.getFather() == ((IActivationPresentation) presentation).getFather();
    }

    /**
     * Puts the message at the top of the activation that receives it: the line leaves the
     * sending activation and enters the receiving one at that height, on the sides facing each
     * other. A message back into a lifeline whose activation it was called from (a callback)
     * first nests the receiving activation 10 to the right of the innermost such activation.
     *
     * @param diagram the diagram the message is on
     * @param recActivation the receiving activation
     */
    public void setMessageStartPosition(UDiagram diagram, IActivationPresentation recActivation) {
        IActivationPresentation sendActivation =
            (IActivationPresentation) messagePresentation.getSourcePresentation();
        // Nothing to place without a sending activation, or when the receiving one lies on another
        // diagram.
        if (sendActivation == null || recActivation.getDiagram() != diagram) {
            return;
        }
        List callers = sendActivation.getChainSourceAps();
        // The first caller in the chain that lies on the receiving lifeline is the one nested
        // into; only one nesting is made.
        for (int i = 0; i < callers.size(); i++) {
            IActivationPresentation outer = (IActivationPresentation) callers.get(i);
            if (outer != recActivation && outer.getFather() == recActivation.getFather()) {
                // The nested activation's left edge goes 10 right of the caller's left edge; a
                // caller at x 95 puts it at 105, at the same height.
                recActivation.setLocation(new Pnt2d(outer.getMinX() + 10, recActivation.getMinY()));
                // The caller is recorded for undo before its right-hand list changes.
                ModelDocument.prepareForChange(outer);
                outer.addRightActivation(recActivation);
                recActivation.addLeftActivation(outer);
                break;
            }
        }
        // Equal centres count as rightwards, so a message to the same column leaves on the right.
        boolean rightwards = sendActivation.getCenterX() <= recActivation.getCenterX();
        double y = recActivation.getMinY();
        // It leaves the side facing the receiver (1 right, 0 left), at the receiver's top as a
        // fraction of the sender's height. A sender with top 100 and height 40 and a receiver top
        // of 120 give 0.5.
        messagePresentation.setSourceEnd(rightwards ? 1 : 0,
            (y - sendActivation.getMinY()) / Math.max(sendActivation.getHeight(), 1));
        // It enters the receiver's facing side at its top.
        messagePresentation.setTargetEnd(rightwards ? 0 : 1, 0);
    }

    /**
     * Makes the sending activation long enough to hold the message just sent from it, and fits
     * the lifeline it lies on again. A lost message (no receiver) enters its end mark at the
     * top, which is put at the height of the message, as a message enters an activation.
     *
     * @param m the message
     * @param sendActivation the activation it is sent from
     * @param doc the document, in a transaction
     */
    public void adjustSendActivation(UMessage m, IActivationPresentation sendActivation,
            ModelDocument doc) {
        if (m.getReceiver() == null) {
            // A lost message has no receiving activation, so its end mark is put level with the
            // line.
            messagePresentation.resetTargetEnd();
        }
        // The sender must reach 10 below the message: a message at 200 needs the activation to end
        // at 210 or lower.
        double lowest = messagePresentation.getSourceEndPnt().y + ACTIVATION_MARGIN;
        // The activation only ever grows here; a longer one is left as it is.
        if (sendActivation.getMaxY() < lowest) {
            // Recorded for undo before the height changes.
            ModelDocument.prepareForChange(sendActivation);
            sendActivation.setHeight(lowest - sendActivation.getMinY());
        }
        IClassifierRolePresentation lifeline = getClassifierRole(sendActivation);
        if (lifeline != null) {
            // The lifeline is fitted again to its grown activations.
            lifeline.updateLifeline();
        }
    }

    /**
     * Puts the activation of a gate on the edge of the frame or interaction use nearer to where
     * the message ends, at the height of the message.
     *
     * @param sendActivation the activation the message is sent from
     * @param p1 where the message starts
     * @param p2 where the message ends
     * @param frame the frame or interaction use the gate lies on
     * @param gateActivation the activation of the gate
     */
    public void locateGateActivation(IActivationPresentation sendActivation, Pnt2d p1, Pnt2d p2,
            ILabelPresentation frame, IActivationPresentation gateActivation) {
        // On equal distances the gate goes on the left edge.
        double x = Math.abs(p2.x - frame.getMinX()) <= Math.abs(frame.getMaxX() - p2.x)
            ? frame.getMinX() : frame.getMaxX();
        gateActivation.setLocation(new Pnt2d(x, p1.y));
    }

    /**
     * Moves an activation with the activations nested to its right.
     *
     * @param ap the activation
     * @param drag how far
     */
    public void moveActivation(IActivationPresentation ap, Vec2d drag) {
        // Recorded for undo before it moves; the nested activations move by the same drag.
        ModelDocument.prepareForChange(ap);
        ap.move(drag);
        ap.moveRightActivationPs(drag);
    }

    /**
     * Makes the line of the message again from its ends, now that they are placed.
     */
    public void refreshPresentations() {
        // Recorded for undo before the line's points are rebuilt.
        ModelDocument.prepareForChange(messagePresentation);
        messagePresentation.updatePoints();
    }
}
