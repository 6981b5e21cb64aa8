/*
 * Turns one press, drag and release on a diagram into either a selection change or one undoable
 * edit. mousePressed picks the gesture from what is under the pointer and records it in the
 * fields: the start point, a rubber band, a line with its dragged part, or the boxes to move with
 * their outlines. mouseDragged only redraws previews of that state in the overlay figures, and
 * mouseReleased clears the overlay, chooses exactly one outcome from the same state and resets it,
 * so the model changes only on release. Edits leave through fireCommand as named commands carrying
 * configured command objects. Positions are kept in diagram coordinates, so screen-pixel distances
 * are divided by the converter's scale.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModSharedPntsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.MoveSwimlaneCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActionLabel;
import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.CommandEvent;
import unnamed.CompositeStateFactory;
import unnamed.CompoundEdit;
import unnamed.DrawableShape;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.MouseEventUtil;
import unnamed.NodeUserData;
import unnamed.PropertyPage;
import unnamed.SeparatorLine;

/**
 * The selection tool, the tool every editor starts with. A press selects the figure under the
 * pointer (with Shift or Ctrl held it is added to or taken from the selection). Dragging a
 * selected box moves the selected boxes, which are put where they were dragged when the button
 * comes up (one undoable Resize command each); a press on the empty canvas starts a rubber band,
 * and what lies wholly inside it when the button comes up is selected. Dragging the middle of a
 * selected line adds a bend point there, dragging a bend point moves it, and dragging an end of
 * it onto another box joins it to that box (ModRelationPnts). The Delete key takes the selected
 * presentations off the diagram (DeleteFromDgm). A double click on a label edits it in place
 * (DiagramView.startEditing).
 */
public class DefaultSelectionMode extends DiagramMode {

    /** How far from a line, in pixels of the canvas, a press still hits it or its ends. */
    private static final double LINE_MARGIN = 5.0;

    /** The part of a dragged line that is its source end. */
    private static final int SOURCE_END = -1;

    /** The part of a dragged line that is its target end. */
    private static final int TARGET_END = -2;

    /** A line end joined to a box meets the box at its centre: half its width and height. */
    private static final double CENTRE = 0.5;

    /** Where the button went down, in the diagram's coordinates. */
    private Pnt2d start;

    /** The rubber band while the press was on the empty canvas; null otherwise. */
    private DrawableShape band;

    /** The boxes being moved, with their outlines drawn where they go; empty for none. */
    private final List moved = new ArrayList();

    /** The outlines of the moved boxes, in the order of moved. */
    private final List outlines = new ArrayList();

    /** The selected line pressed on, whose end or middle is dragged; null for none. */
    private IBinaryRelationPresentation line;

    /**
     * What of the line is dragged: SOURCE_END or TARGET_END, or else the index of the piece
     * whose middle gets a new bend point.
     */
    private int linePart;

    /** The index among the line's points of the bend point dragged; 0 when none is. */
    private int bendPoint;

    /** The line as it is dragged. */
    private final SeparatorLine linePreview = new SeparatorLine();

    /**
     * The left button went down: the selection follows the press, and the property view shows
     * the selection again for a press on a selected element; then a press on a selected box
     * starts moving the selection, one on a selected line dragging its end or middle, and one on
     * the empty canvas a rubber band.
     */
    public void mousePressed(MouseEvent e) {
        // Other buttons leave the gesture state of this mode untouched.
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        processMousePressed(e, true);
        pressed = true;
        dragged = false;
        // Everything from the previous gesture is cleared here, so each press starts with no band,
        // line or moved boxes.
        start = toModel(e);
        moved.clear();
        outlines.clear();
        band = null;
        line = null;
        IUPresentation hit = selectPresentation(findFiguresAt(e, 0, false));
        if (hit == null) {
            // A press on empty canvas starts a zero-sized band at the start point, which
            // mouseDragged grows.
            band = new DrawableShape(start.x, start.y, 0.0, 0.0);
            band.setFilled(false);
            return;
        }
        UPresentation[] selected = diagramView.getSelectedPresentations();
        // A press on a figure that is not selected ends here: no drag of any kind starts.
        if (!isIn(hit, selected)) {
            return;
        }
        showSelectedElement();
        // A message of a sequence diagram is sent and received at one time: it gets no bend.
        if (hit instanceof IBinaryRelationPresentation && !(hit instanceof IMessagePresentation)) {
            pressLine((IBinaryRelationPresentation) hit);
        } else if (hit instanceof IRectPresentation) {
            // Every selected box moves, not only the one pressed; selected lines are not moved
            // with them. Outlines start at each box's current rectangle.
            for (int i = 0; i < selected.length; i++) {
                if (selected[i] instanceof IRectPresentation) {
                    IRectPresentation box = (IRectPresentation) selected[i];
                    moved.add(box);
                    DrawableShape outline = new DrawableShape(box.getRect());
                    outline.setFilled(false);
                    outlines.add(outline);
                }
            }
        }
    }

    /**
     * The pointer moved with the button down: the outlines of the moved boxes, the dragged line
     * or the rubber band follow it.
     */
    public void mouseDragged(MouseEvent e) {
        // Drags that did not begin with a left press are ignored.
        if (!pressed) {
            return;
        }
        dragged = true;
        Pnt2d p = toModel(e);
        if (band != null) {
            // The band is normalised so dragging up or left still gives positive sizes. Example:
            // start (10,10) and pointer (4,30) give bounds (4,10,6,20).
            band.setBounds(Math.min(start.x, p.x), Math.min(start.y, p.y),
                    Math.abs(p.x - start.x), Math.abs(p.y - start.y));
            figures.addContent(band);
        }
        if (line != null) {
            linePreview.setPoints(draggedPoints(p));
            figures.addContent(linePreview);
        }
        for (int i = 0; i < moved.size(); i++) {
            Rectangle2d r = ((IRectPresentation) moved.get(i)).getRect();
            DrawableShape outline = (DrawableShape) outlines.get(i);
            // The offset is the total movement since the press, applied to the box's unchanged
            // rectangle. Example: rect at (100,50), start (120,60), pointer (150,40) puts the
            // outline at (130,30).
            outline.setBounds(r.x + p.x - start.x, r.y + p.y - start.y, r.width, r.height);
            figures.addContent(outline);
        }
        canvas.repaint();
    }

    /**
     * The button came up: the moved boxes are put where they were dragged, the dragged line is
     * changed, or what lies inside the rubber band is selected.
     */
    public void mouseReleased(MouseEvent e) {
        // A release with no recorded press, or from another button, does nothing.
        if (!pressed || !MouseEventUtil.isLeftButton(e)) {
            return;
        }
        pressed = false;
        // The previews are taken off before any command runs.
        figures.clearContents();
        Pnt2d p = toModel(e);
        // Exactly one outcome applies, checked in order: band, line, then a move only if the
        // pointer ends somewhere other than the start, so a drag that returns to its start changes
        // nothing. An undragged release counts as a click.
        if (dragged && band != null) {
            // What the band encloses is added to the selection; nothing already selected is taken
            // out here.
            List inside = PresentationFinder.findInside(diagramView.getDiagram(),
                    band.getBounds());
            for (int i = 0; i < inside.size(); i++) {
                diagramView.selectPresentation((IUPresentation) inside.get(i));
            }
        } else if (dragged && line != null) {
            releaseLine(e, p);
        } else if (dragged && (p.x != start.x || p.y != start.y)) {
            // Statechart-specific moves are tried first; only when none applies are the boxes
            // simply shifted.
            if (!moveStatesOrLane(e, p)) {
                moveBoxes(e, new Vec2d(p.x - start.x, p.y - start.y));
            }
        } else if (!dragged) {
            // A click away from the element edited in place ends the edit, applying the text.
            ActionLabel edited = diagramView.getEditingLabel();
            // The edit stops only when the click lands on a presentation other than the one whose
            // label is being edited.
            if (edited != null && edited.getUserData() instanceof NodeUserData
                    && ((NodeUserData) edited.getUserData()).getPresentation()
                        != selectPresentation(findFiguresAt(e, 0, false))) {
                diagramView.stopEditing();
            }
        }
        // The gesture state is reset whichever branch ran, so the next drag cannot reuse it.
        band = null;
        line = null;
        moved.clear();
        outlines.clear();
        diagramView.refresh();
    }

    /**
     * A double click on a label (the name of a class, an attribute, an operation) edits it in
     * place.
     */
    public void mouseClicked(MouseEvent e) {
        // Only the topmost figure counts, and only a label starts an edit.
        ActionNode top = getTopFigure(findFiguresAt(e, 0, false));
        if (MouseEventUtil.isLeftButton(e) && e.getClickCount() == 2
                && top instanceof ActionLabel) {
            diagramView.startEditing((ActionLabel) top);
        }
    }

    /**
     * The Delete key takes the selected presentations off the diagram.
     */
    public void keyPressed(KeyEvent e) {
        // Delete with nothing selected is left to other handlers; otherwise the event is consumed
        // once the command fires.
        if (e.getKeyCode() == KeyEvent.VK_DELETE
                && diagramView.getSelectedPresentations().length > 0) {
            fireCommand(new CommandEvent(e.getSource(), e.getID(), "DeleteFromDgm", null,
                    e.getModifiers()));
            e.consume();
        }
    }

    /*
     * A press on a selected line: near one of its ends that end is dragged, near one of its bend
     * points that point, else the middle of the piece under the pointer.
     */
    private void pressLine(IBinaryRelationPresentation hit) {
        Pnt2d[] points = hit.getAllPoints();
        // Example: at scale 2 the 5-pixel margin is 2.5 diagram units, so the hit area stays the
        // same size on screen at any zoom.
        double margin = LINE_MARGIN / converter.getScale();
        // With fewer than two points, line stays null and the press drags nothing.
        if (points == null || points.length < 2) {
            return;
        }
        line = hit;
        // Ends are tested on the points drawn on the box borders when the line has them, and
        // pressLine and draggedPoints use the same array so their indices agree.
        Pnt2d[] ends = hit.getOuterPoints() != null ? hit.getOuterPoints() : points;
        // The source end is tested first, so on a line short enough that both ends are within the
        // margin the source end wins.
        if (ends[0].distance(start) <= margin) {
            linePart = SOURCE_END;
        } else if (ends[ends.length - 1].distance(start) <= margin) {
            linePart = TARGET_END;
        } else {
            // A press not found on any piece falls back to piece 0.
            linePart = Math.max(0, PresentationFinder.findPiece(hit, start, margin));
        }
        bendPoint = 0;
        // When several bend points are within the margin the last one wins. An end found above
        // still takes precedence, because draggedPoints checks the ends first.
        for (int i = 1; i < ends.length - 1; i++) {
            if (ends[i].distance(start) <= margin) {
                bendPoint = i;
            }
        }
    }

    /*
     * The points of the dragged line, as drawn (ends on the borders of the boxes), with the
     * pointer at p: the dragged end or bend point at p, or p as a new bend point in the middle of
     * the dragged piece; a line kept at right angles has that piece moved across to p instead.
     */
    private Pnt2d[] draggedPoints(Pnt2d p) {
        Pnt2d[] points = line.getOuterPoints() != null ? line.getOuterPoints()
                : line.getAllPoints();
        if (linePart == SOURCE_END || linePart == TARGET_END) {
            // Copies are changed so the line's own points are untouched until a command runs.
            Pnt2d[] result = points.clone();
            result[linePart == SOURCE_END ? 0 : points.length - 1] = p;
            return result;
        }
        if (bendPoint > 0) {
            Pnt2d[] result = points.clone();
            result[bendPoint] = p;
            return result;
        }
        if (line.isRightAngleConstraint()) {
            // A right-angle line is moved across from its full point list instead of getting a
            // diagonal bend.
            return movedAcross(line.getAllPoints(), p);
        }
        Pnt2d[] result = new Pnt2d[points.length + 1];
        // p is inserted after point linePart. Example: points A, B, C with linePart 1 give A, B,
        // p, C.
        for (int i = 0, j = 0; i < result.length; i++) {
            result[i] = i == linePart + 1 ? p : points[j++];
        }
        return result;
    }

    /*
     * The points of a line kept at right angles with the dragged piece moved across itself to p,
     * ends at their boxes' centres: its bend points move with it, and where it starts or ends at
     * a box a corner is put level with the end, so that every piece stays horizontal or vertical.
     */
    private Pnt2d[] movedAcross(Pnt2d[] points, Pnt2d p) {
        List result = new ArrayList(Arrays.asList(points));
        // The piece counts as horizontal when its x extent is larger; equal extents count as
        // vertical.
        boolean horizontal = Math.abs(points[linePart].y - points[linePart + 1].y)
                < Math.abs(points[linePart].x - points[linePart + 1].x);
        // The higher index is handled first, so an insertion there cannot shift the lower index.
        // Example: a horizontal two-point line S(0,0), T(100,0), piece 0 and p (50,30) gives S,
        // (0,30), (100,30), T.
        for (int i = linePart + 1; i >= linePart; i--) {
            Pnt2d moved = horizontal ? new Pnt2d(points[i].x, p.y) : new Pnt2d(p.x, points[i].y);
            // Inner points move in place; at an end a new corner is inserted next to it, so the
            // end stays at its box.
            if (i > 0 && i < points.length - 1) {
                result.set(i, moved);
            } else {
                result.add(i == 0 ? 1 : i, moved);
            }
        }
        return (Pnt2d[]) result.toArray(new Pnt2d[result.size()]);
    }

    /*
     * The line was dragged to p: a dragged end dropped on another box is joined to that box, a
     * dragged bend point is moved to p and a dragged middle becomes a new bend point there;
     * ModRelationPnts does each, undoably, and refuses what the relation does not allow with the
     * program's message. The middle of a shared generalization moves the point its group is
     * bundled at (ModSharedPnts).
     */
    private void releaseLine(MouseEvent e, Pnt2d p) {
        if (line instanceof IGeneralizationPresentation && linePart != SOURCE_END
                && linePart != TARGET_END && ((IGeneralizationPresentation) line).isShared()) {
            // The middle of a shared generalization moves the point its group bundles at.
            IGeneralizationGroupPresentation group =
                ((IGeneralizationPresentation) line).getSharedGroup();
            ModSharedPntsCommand shared = new ModSharedPntsCommand();
            shared.setGeneralization((IGeneralizationPresentation) line);
            shared.setBundledPoint(p);
            // The shared source end comes from the group; the target end is this line's own.
            shared.setSourceEnd(group.getSourceEndX(), group.getSourceEndY());
            shared.setTargetEnd(line.getTargetEndX(), line.getTargetEndY());
            fireCommand(new CommandEvent(e.getSource(), e.getID(), "ModSharedPnts", shared,
                    e.getModifiers()));
            return;
        }
        ModRelationPntsCommand command = new ModRelationPntsCommand();
        command.setPresentation(line);
        if (linePart == SOURCE_END || linePart == TARGET_END) {
            // The end must be dropped on a box other than the one it is joined to, or the release
            // does nothing.
            IRectPresentation box = PresentationFinder.findTopBox(findFiguresAt(e, 0, false));
            IUPresentation old = linePart == SOURCE_END ? line.getSourcePresentation()
                    : line.getTargetPresentation();
            if (box == null || box == old) {
                return;
            }
            if (linePart == SOURCE_END) {
                command.setSourcePresentation(box);
                // The new end meets its box at the centre; the other end keeps its offsets.
                command.setSourceEnd(CENTRE, CENTRE);
                command.setTargetEnd(line.getTargetEndX(), line.getTargetEndY());
            } else {
                command.setTargetPresentation(box);
                command.setSourceEnd(line.getSourceEndX(), line.getSourceEndY());
                command.setTargetEnd(CENTRE, CENTRE);
            }
        } else {
            Pnt2d[] points = draggedPoints(p);
            // The command receives only the bend points: the drawn points without their first and
            // last. Example: A, B, p, C gives B, p. A dragged bend point takes this path too.
            Pnt2d[] bends = new Pnt2d[points.length - 2];
            System.arraycopy(points, 1, bends, 0, bends.length);
            command.setPoints(bends);
        }
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "ModRelationPnts", command,
                e.getModifiers()));
    }

    /*
     * The property view shows the element selected first in the editor when it shows another
     * one (chosen in the project tree, or opened by a page's button since): a press on an
     * element still selected changes no selection, which would show it.
     */
    private void showSelectedElement() {
        // Only the first selected object is compared with the property page's target, and the
        // selection is shown again only when they differ.
        Object[] selected = diagramView.getSelectedObjects();
        PropertyPage page = AppContext.viewManager.getPropertyView().getTarget();
        if (page != null && ((NodeUserData) selected[0]).getElement()
                != page.getEditor().getEditContext().getTarget()) {
            AppContext.viewManager.getPropertyView().showSelection(selected);
        }
    }

    /**
     * Presentations are compared by identity.
     */
    private static boolean isIn(IUPresentation presentation, UPresentation[] presentations) {
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] == presentation) {
                return true;
            }
        }
        return false;
    }

    /*
     * The point of the event in the diagram's coordinates.
     */
    private Pnt2d toModel(MouseEvent e) {
        return new Pnt2d(converter.toModelX(e.getX()), converter.toModelY(e.getY()));
    }

    /*
     * On a statechart or an activity diagram, a dragged lane is put where it is dropped among
     * its sibling lanes (MoveSwimlane), and dragged states are moved into the composite state
     * and the lanes they are dropped in (MoveState), each command refusing what its rules do
     * not allow. Tells whether one of them ran.
     */
    private boolean moveStatesOrLane(MouseEvent e, Pnt2d p) {
        // On other diagrams, and when the method returns false, the boxes are moved by moveBoxes
        // instead.
        if (!(diagramView.getDiagram() instanceof UStateChartDiagram)) {
            return false;
        }
        // The lane command applies only when exactly one box, a lane, was dragged.
        if (moved.size() == 1 && moved.get(0) instanceof ISwimlanePresentation) {
            MoveSwimlaneCommand command = new MoveSwimlaneCommand();
            command.setSwimlane((ISwimlanePresentation) moved.get(0));
            command.setTargetPoint(p);
            fireCommand(new CommandEvent(e.getSource(), e.getID(), "MoveSwimlane", command,
                    e.getModifiers()));
            return true;
        }
        List states = new ArrayList();
        // Lanes in a larger selection are left out of the state move. If no state vertex is among
        // the boxes, false is returned and every box, lanes included, is shifted plainly.
        boolean vertex = false;
        for (int i = 0; i < moved.size(); i++) {
            if (!(moved.get(i) instanceof ISwimlanePresentation)) {
                states.add(moved.get(i));
                vertex |= moved.get(i) instanceof IStateVertexPresentation;
            }
        }
        if (!vertex) {
            return false;
        }
        MoveStateCommand command = new MoveStateCommand();
        command.setPresentations(states);
        // the point the states are dropped at: the lanes there are the ones they go into
        command.setStartPoint(p);
        // The offset is the total drag from the press, the same vector the outlines were drawn
        // with.
        command.setOffset(new Vec2d(p.x - start.x, p.y - start.y));
        // a simple state dropped on becomes a composite state in the same step of undo
        CompoundEdit compound = new CompoundEdit();
        compound.begin();
        try {
            command.setCompositeState(CompositeStateFactory.findOrCreateComposite(
                    (UStateChartDiagram) diagramView.getDiagram(), states, p));
            fireCommand(new CommandEvent(e.getSource(), e.getID(), "MoveState", command,
                    e.getModifiers()));
        } finally {
            // The compound edit is closed even when finding the composite or running the command
            // throws.
            compound.end();
        }
        return true;
    }

    /*
     * Moves the dragged boxes by the vector, all in one transaction, so that one undo puts them
     * all back; a box that follows another dragged box (ResizeCommand.getFollowers) moves with
     * that box only.
     */
    private void moveBoxes(MouseEvent e, Vec2d vector) {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        // A box that follows any dragged box is skipped below, because its leader's Resize already
        // moves it; moving it again would shift it twice.
        List followers = new ArrayList();
        for (int i = 0; i < moved.size(); i++) {
            followers.addAll(ResizeCommand.getFollowers((IJomtPresentation) moved.get(i)));
        }
        try {
            doc.beginTransaction();
            for (int i = 0; i < moved.size(); i++) {
                if (followers.contains(moved.get(i))) {
                    continue;
                }
                ResizeCommand command = new ResizeCommand();
                command.setPresentation((IRectPresentation) moved.get(i));
                command.setMoveVector(vector);
                // Each Resize runs inside the transaction opened here rather than its own, which
                // is what makes the whole move one undo step.
                command.setUseTransaction(false);
                fireCommand(new CommandEvent(e.getSource(), e.getID(), "Resize", command,
                        e.getModifiers()));
            }
            doc.endTransaction();
        } catch (BadTransactionException ex) {
            ErrorHandler.logException(ex);
            doc.abortTransaction();
        }
    }
}
