package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * Resizes, moves or reshapes one presentation of a diagram, as the resize mode does at the end of
 * a drag of a handle and the move tool at the end of a drag of a figure: a box gets a new size
 * and location, or is moved by a vector; a line gets its dragged end at a new point. One undoable
 * transaction.
 * <p>
 * A box is never made smaller than its smallest size (its getMinWidth and getMinHeight): such a
 * size is refused and nothing changes. A box resized by hand keeps the size it was given: its
 * label no longer fits the size to its text by itself.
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

    private List targets = new ArrayList();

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
        this.location = new Pnt2d(location);
    }

    /**
     * @param moveVector how far the box moves (the dragged corner or the dragged figure); the box
     *     is moved by it when no location is given
     */
    public void setMoveVector(Vec2d moveVector) {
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
        this.linePoints = new Pnt2d[] {new Pnt2d(points[0]), new Pnt2d(points[1])};
        this.fixedIndex = fixedIndex;
        this.movedIndex = movedIndex;
    }

    /**
     * @param targets what a resized frame of a sequence diagram covers afterwards: the
     *     presentations or the models of the lifelines (classifier roles), with other
     *     presentations inside it, which stay as they are
     */
    public void setTargets(List targets) {
        this.targets = new ArrayList(targets);
    }

    /**
     * @param useTransaction false when the command runs inside a transaction of its caller, as
     *     when several boxes move together
     */
    public void setUseTransaction(boolean useTransaction) {
        this.useTransaction = useTransaction;
    }

    /**
     * Changes the presentation in one transaction, unless the caller runs one; a size below the box's smallest size changes
     * nothing.
     */
    public void execute() {
        if (presentation == null || AppContext.projectManager.getProject() == null) {
            return;
        }
        if (sizeSet && presentation instanceof IRectPresentation) {
            IRectPresentation rect = (IRectPresentation) presentation;
            if (width < rect.getMinWidth() || height < rect.getMinHeight()) {
                return;
            }
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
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
     * Puts the two ends of the line where they were dragged.
     */
    private void reshapeLine(ILinePresentation line) {
        if (linePoints == null) {
            return;
        }
        Pnt2d start = (movedIndex == 0) ? linePoints[1] : linePoints[0];
        Pnt2d end = (fixedIndex == 1) ? linePoints[0] : linePoints[1];
        line.setStartLocation(start);
        line.setEndLocation(end);
    }

    /*
     * Gives the box its new size, then its new location, or moves it by the vector; a frame of a
     * sequence diagram then covers the lifelines among the targets.
     */
    private void resizeBox(IJomtPresentation box) {
        double centerX = box instanceof IRectPresentation
            ? ((IRectPresentation) box).getCenterX() : 0.0;
        if (sizeSet && box instanceof IRectPresentation) {
            if (box instanceof ILabelPresentation) {
                ((ILabelPresentation) box).setAutoResize(false);
            }
            ((IRectPresentation) box).setSize(width, height);
        }
        if (location != null) {
            box.setLocation(location);
        } else if (moveVector != null) {
            box.move(moveVector);
        }
        if (box.getModel() instanceof UInteractionFragment && !targets.isEmpty()) {
            coverLifelines((UInteractionFragment) box.getModel());
        }
        if (box instanceof IMMTopicPresentation) {
            followTopic((IMMTopicPresentation) box);
        }
        if (box instanceof ClassifierRolePresentation) {
            followLifeline((ClassifierRolePresentation) box, centerX);
        }
    }

    /*
     * The activations and the state invariants on a lifeline move across with it, and the
     * messages between the activations with their ends; they keep their heights, which give the
     * order of the messages.
     */
    private void followLifeline(ClassifierRolePresentation lifeline, double oldCenterX) {
        double across = lifeline.getCenterX() - oldCenterX;
        List followers = lifeline.getActivations();
        List shown = lifeline.getDiagram().getPresentations();
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i) instanceof IStateInvariantPresentation && ((UInteractionFragment)
                    ((IUPresentation) shown.get(i)).getModel()).getCovereds()
                    .contains(lifeline.getModel())) {
                followers.add(shown.get(i));
            }
        }
        for (int i = 0; i < followers.size(); i++) {
            IJomtPresentation follower = (IJomtPresentation) followers.get(i);
            ModelDocument.prepareForChange(follower);
            follower.move(new Vec2d(across, 0.0));
        }
    }

    /*
     * The edges that meet a mind map topic, its boundary and those around it keep no points of
     * their own: they are marked as changed, so that their figures are drawn anew where the
     * topic now stands.
     */
    private void followTopic(IMMTopicPresentation topic) {
        List lines = new ArrayList();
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

    /*
     * Makes the fragment cover the lifelines among the targets, in place of those it covered.
     */
    private void coverLifelines(UInteractionFragment fragment) {
        List roles = new ArrayList();
        for (int i = 0; i < targets.size(); i++) {
            Object target = targets.get(i);
            if (target instanceof IClassifierRolePresentation) {
                target = ((IClassifierRolePresentation) target).getModel();
            }
            if (target instanceof UClassifierRole && !roles.contains(target)) {
                roles.add(target);
            }
        }
        if (roles.isEmpty()) {
            return;
        }
        ModelDocument.prepareForChange(fragment);
        List covereds = fragment.getCovereds();
        covereds.clear();
        covereds.addAll(roles);
    }
}
