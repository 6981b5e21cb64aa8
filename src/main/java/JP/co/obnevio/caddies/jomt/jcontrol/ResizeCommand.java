package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.HolderPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.BoundsUtil;
import unnamed.CompositePresentation;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.SequenceDiagramLayout;

/**
 * Resizes, moves or reshapes one presentation of a diagram, as the resize mode does at the end of
 * a drag of a handle and the move tool at the end of a drag of a figure: a box gets a new size
 * and location, or is moved by a vector; a line gets its dragged end at a new point. One undoable
 * transaction.
 * <p>
 * A box is never made smaller than its smallest size (its getMinWidth and getMinHeight): such a
 * size is refused and nothing changes, as does the size and place the box already has. A box
 * resized by hand keeps the size it was given: its label no longer fits the size to its text by
 * itself. A composite state, which only grows to hold its name and its states, keeps doing so; a
 * subactivity state, which fits itself to its name, is a box resized by hand. An activation is
 * not moved by a vector: it stays on its lifeline at the height of its messages, and only its
 * handles change it; resized, it keeps its messages at their heights.
 */
public class ResizeCommand extends BaseCommand {

    private IUPresentation presentation;

    private boolean sizeSet = false;

    private double width;

    private double height;

    private Pnt2d location;

    private Vec2d moveVector;

    private Pnt2d[] linePoints;

    private int fixedIndex;

    private int movedIndex;

    private boolean useTransaction = true;

    /**
     * @param presentation the box (IRectPresentation) or line (ILinePresentation) to change
     */
    public void setPresentation(IUPresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * @param width the new width of the box
     * @param height the new height of the box
     */
    public void setSize(double width, double height) {
        this.sizeSet = true;
        this.width = width;
        this.height = height;
    }

    /**
     * @param location the new top left corner of the box
     */
    public void setLocation(Pnt2d location) {
        // The point is copied, so the caller can keep changing its own point during a drag without
        // changing this command.
        this.location = new Pnt2d(location);
    }

    /**
     * @param moveVector how far the box moves (the dragged corner or the dragged figure); the box
     *     is moved by it when no location is given
     */
    public void setMoveVector(Vec2d moveVector) {
        // The vector is copied for the same reason as the location.
        this.moveVector = new Vec2d(moveVector);
    }

    /**
     * Sets the new ends of a line: points[0] the end that stays, points[1] the dragged end.
     *
     * @param points the two ends, the one that stays first
     * @param fixedIndex which end of the line stays: 0 the start, 1 the end
     * @param movedIndex which end of the line is dragged: 0 the start, 1 the end
     */
    public void setLinePoints(Pnt2d[] points, int fixedIndex, int movedIndex) {
        // Both ends are copied. points needs at least two entries.
        this.linePoints = new Pnt2d[] {new Pnt2d(points[0]), new Pnt2d(points[1])};
        this.fixedIndex = fixedIndex;
        this.movedIndex = movedIndex;
    }

    /**
     * @param useTransaction false when the command runs inside a transaction of its caller, as
     *     when several boxes move together
     */
    public void setUseTransaction(boolean useTransaction) {
        this.useTransaction = useTransaction;
    }

    /**
     * Changes the presentation in one transaction, unless the caller runs one; a size below the
     * box's smallest size, or the box's own size and place, changes nothing.
     */
    public void execute() {
        if (presentation == null || AppContext.projectManager.getProject() == null) {
            return;
        }
        if (sizeSet && presentation instanceof IRectPresentation) {
            IRectPresentation rect = (IRectPresentation) presentation;
            // The check comes before the transaction begins, so a refused size leaves no empty
            // undo step. It applies only to boxes given a size.
            if (width < rect.getMinWidth() || height < rect.getMinHeight()
                    || isUnchanged(rect)) {
                return;
            }
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            // With useTransaction false, the caller begins and ends the transaction.
            if (useTransaction) {
                doc.beginTransaction();
            }
            ModelDocument.prepareForChange(presentation);
            if (presentation instanceof ILinePresentation) {
                reshapeLine((ILinePresentation) presentation);
            } else if (presentation instanceof IJomtPresentation) {
                resizeBox((IJomtPresentation) presentation);
            }
            if (useTransaction) {
                doc.endTransaction();
            }
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }

    /*
     * The size and place the box has already, as a handle dragged past what the box holds gives.
     */
    private boolean isUnchanged(IRectPresentation rect) {
        Pnt2d at = rect.getLocation();
        // The doubles are compared exactly, so 100.0 against 100.0000001 counts as a change. With
        // no location, a null or zero vector counts as staying in place.
        return width == rect.getWidth() && height == rect.getHeight() && (location != null
            ? location.x == at.x && location.y == at.y
            : moveVector == null || moveVector.x == 0.0 && moveVector.y == 0.0);
    }

    /*
     * Puts the two ends of the line where they were dragged.
     */
    private void reshapeLine(ILinePresentation line) {
        if (linePoints == null) {
            return;
        }
        // The start is the dragged point when the start is dragged, and otherwise the point that
        // stays. For example, movedIndex 0 and fixedIndex 1 give start = points[1] and end =
        // points[0].
        Pnt2d start = (movedIndex == 0) ? linePoints[1] : linePoints[0];
        Pnt2d end = (fixedIndex == 1) ? linePoints[0] : linePoints[1];
        line.setStartLocation(start);
        line.setEndLocation(end);
    }

    /*
     * Gives the box its new size, then its new location, or moves it by the vector; a frame of a
     * sequence diagram then covers the lifelines it spans, and so does each frame of the diagram
     * when a lifeline moves. What follows the box moves with it (a box moved by the vector
     * carries what it holds itself, HolderPresentation.move).
     */
    private void resizeBox(IJomtPresentation box) {
        // The centre, top and height are read before any change, because the shift of the
        // followers and the message heights are worked out from the old box.
        double centerX = box instanceof IRectPresentation
            ? ((IRectPresentation) box).getCenterX() : 0.0;
        Pnt2d oldLocation = box.getLocation();
        double oldHeight = box instanceof IRectPresentation
            ? ((IRectPresentation) box).getHeight() : 0.0;
        // The followers are gathered before the box changes.
        List followers = getFollowers(box);
        if (sizeSet && box instanceof IRectPresentation) {
            // A label stops fitting its own size. A composite state is excepted unless it is a
            // subactivity state, which is tested apart.
            if (box instanceof ILabelPresentation && (!(box instanceof ICompositeStatePresentation)
                    || box instanceof ISubactivityStatePresentation)) {
                ((ILabelPresentation) box).setAutoResize(false);
            }
            ((IRectPresentation) box).setSize(width, height);
        }
        // A location takes precedence over the vector. An activation given only a vector does not
        // move.
        if (location != null) {
            box.setLocation(location);
        } else if (moveVector != null && !(box instanceof IActivationPresentation)) {
            box.move(moveVector);
            // Dragged out of the box that held it, it is held there no more: that box neither
            // carries it along nor grows to hold it. Dragged into a node, a component or an
            // instance of one, or back into the package it belongs to, it is held there again.
            if (box.getContainer() instanceof HolderPresentation
                    && !box.getContainer().getBoundsRect().intersects(box.getBoundsRect())) {
                ModelDocument.prepareForChange(box.getContainer());
                ((HolderPresentation) box.getContainer()).removeSubElement(box);
                box.setContainer(null);
            }
            // Only a box without a container looks for a new holder, at its new location.
            IRectPresentation holder = box.getContainer() != null ? null
                : BoundsUtil.findParentPresentation(box.getDiagram(),
                    Collections.singletonList(box), box.getLocation());
            // A package takes the box only when the package is the box's namespace. Any other
            // holder takes any box that has a model.
            if (holder != null && box.getModel() != null
                    && (!(holder.getModel() instanceof UPackage)
                    || holder.getModel() == box.getModel().getNamespace())) {
                BoundsUtil.attachToParent(AppContext.projectManager.getProject().doc,
                    box.getDiagram(), null, holder, box, box.getLocation());
            }
        }
        // A moved lifeline can change which lifelines every frame spans, so all frames of the
        // diagram are checked. Otherwise only the box itself is checked, if it is a frame.
        List frames = box instanceof ClassifierRolePresentation
            ? box.getDiagram().getPresentations() : Collections.singletonList(box);
        for (int i = 0; i < frames.size(); i++) {
            if (frames.get(i) instanceof ICombinedFragmentPresentation
                    || frames.get(i) instanceof IInteractionUsePresentation) {
                coverLifelines((IRectPresentation) frames.get(i));
            }
        }
        if (sizeSet && box instanceof IActivationPresentation) {
            // oldLocation.y and oldHeight are the values from before setSize.
            keepMessageHeights((IActivationPresentation) box, oldLocation.y, oldHeight);
        }
        if (box instanceof IMMTopicPresentation) {
            followTopic((IMMTopicPresentation) box);
            // A topic given a new size makes room for it: the topics on its side are laid out
            // again, as after a change of its font, so that none is left over it.
            if (sizeSet && box.getDiagram() instanceof UMindMapDiagram) {
                ((UMindMapDiagram) box.getDiagram()).startLayout(
                    ((IMMTopicPresentation) box).getPosition());
            }
        }
        // A lifeline's followers move only across, by the shift of its centre, whether the
        // lifeline was moved or resized. For example, a centre going from 120 to 150 moves its
        // activations by (30, 0).
        if (box instanceof ClassifierRolePresentation) {
            follow(followers, new Vec2d(((IRectPresentation) box).getCenterX() - centerX, 0.0));
        } else if (!sizeSet && (location != null || !(box instanceof HolderPresentation))) {
            follow(followers, new Vec2d(box.getLocation().x - oldLocation.x,
                box.getLocation().y - oldLocation.y));
        }
    }

    /**
     * Returns the presentations that move with a box: the activations and the state invariants
     * on a lifeline, which move across with it (keeping their heights, which give the order of
     * the messages), and the presentations held in a package, a node, a component or an
     * instance of one, at every depth, which move with it; those no longer on the diagram stay.
     *
     * @param box the box moved
     * @return the list of IJomtPresentation, empty for a box that nothing follows
     */
    public static List getFollowers(IJomtPresentation box) {
        List followers = new ArrayList();
        if (box instanceof ClassifierRolePresentation) {
            followers.addAll(((ClassifierRolePresentation) box).getActivations());
            List shown = box.getDiagram().getPresentations();
            for (int i = 0; i < shown.size(); i++) {
                // A state invariant follows the lifeline when its fragment covers that lifeline's
                // model. The cast takes the state invariant's model to be an interaction fragment.
                if (shown.get(i) instanceof IStateInvariantPresentation && ((UInteractionFragment)
                        ((IUPresentation) shown.get(i)).getModel()).getCovereds()
                        .contains(box.getModel())) {
                    followers.add(shown.get(i));
                }
            }
        } else if (box instanceof CompositePresentation) {
            List held = ((CompositePresentation) box).getAllSubElements();
            for (int i = 0; i < held.size(); i++) {
                // A held presentation no longer on the diagram is left in place, and its own
                // contents are not visited.
                if (box.getDiagram().getPresentations().contains(held.get(i))) {
                    followers.add(held.get(i));
                    followers.addAll(getFollowers((IJomtPresentation) held.get(i)));
                }
            }
        }
        return followers;
    }

    /*
     * Moves the presentations that follow a box by the vector the box moved.
     */
    private static void follow(List followers, Vec2d shift) {
        for (int i = 0; i < followers.size(); i++) {
            IJomtPresentation follower = (IJomtPresentation) followers.get(i);
            ModelDocument.prepareForChange(follower);
            follower.move(shift);
        }
    }

    /*
     * The messages on a resized activation keep their heights and stay level: their ends, kept
     * as ratios of the activation's box, are given again for its new box.
     */
    private static void keepMessageHeights(IActivationPresentation ap, double oldY,
            double oldHeight) {
        List in = ap.getAllIncomeMessages();
        for (int i = 0; i < in.size(); i++) {
            IMessagePresentation mp = (IMessagePresentation) in.get(i);
            ModelDocument.prepareForChange(mp);
            // The ratio is turned back into a height on the old box, then into a ratio of the new
            // box. For example, top 100, height 50 and ratio 0.4 give 120. With a new top of 100
            // and height 80, the new ratio is (120 - 100) / 80 = 0.25.
            mp.setTargetEnd(mp.getTargetEndX(),
                (oldY + mp.getTargetEndY() * oldHeight - ap.getMinY()) / ap.getHeight());
        }
        List out = ap.getAllOutMessages();
        for (int i = 0; i < out.size(); i++) {
            IMessagePresentation mp = (IMessagePresentation) out.get(i);
            ModelDocument.prepareForChange(mp);
            mp.setSourceEnd(mp.getSourceEndX(),
                (oldY + mp.getSourceEndY() * oldHeight - ap.getMinY()) / ap.getHeight());
        }
    }

    /*
     * The edges that meet a mind map topic, its boundary and those around it keep no points of
     * their own: they are marked as changed, so that their figures are drawn anew where the
     * topic now stands.
     */
    private void followTopic(IMMTopicPresentation topic) {
        List lines = new ArrayList();
        // A missing edge or boundary is added as null and skipped below.
        lines.add(topic.getEdge());
        List children = topic.getChildren();
        for (int i = 0; i < children.size(); i++) {
            lines.add(((IMMTopicPresentation) children.get(i)).getEdge());
        }
        lines.add(topic.getBoundary());
        List parents = topic.getAllParents();
        for (int i = 0; i < parents.size(); i++) {
            lines.add(((IMMTopicPresentation) parents.get(i)).getBoundary());
        }
        for (int i = 0; i < lines.size(); i++) {
            IUPresentation line = (IUPresentation) lines.get(i);
            if (line != null) {
                ModelDocument.prepareForChange(line);
                line.setChanged();
            }
        }
    }

    /**
     * Makes a combined fragment or an interaction use cover the lifelines its frame spans: those
     * whose centre lies between the frame's left and right edges, as the resize tool marks them,
     * and hold the messages its frame holds.
     *
     * @param frame the frame of the fragment, on its diagram
     */
    public static void coverLifelines(IRectPresentation frame) {
        List roles = new ArrayList();
        List shown = frame.getDiagram().getPresentations();
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i) instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation lifeline = (IClassifierRolePresentation) shown.get(i);
                // Both edges are inclusive, so a lifeline centred exactly on an edge counts as
                // spanned.
                if (frame.getMinX() <= lifeline.getCenterX()
                        && lifeline.getCenterX() <= frame.getMaxX()) {
                    roles.add(lifeline.getModel());
                }
            }
        }
        UInteractionFragment fragment = (UInteractionFragment) frame.getModel();
        ModelDocument.prepareForChange(fragment);
        List covereds = fragment.getCovereds();
        // The list is cleared and refilled, so lifelines the frame no longer spans are dropped and
        // none is listed twice.
        covereds.clear();
        covereds.addAll(roles);
        // the messages the frame now holds are put in its operands, those it left in none
        SequenceDiagramLayout.layout((USequenceDiagram) frame.getDiagram());
    }
}
