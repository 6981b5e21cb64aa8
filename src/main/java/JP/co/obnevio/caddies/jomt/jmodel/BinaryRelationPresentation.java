package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Observable;

/**
 * A path between a source presentation (server 0) and a target presentation (server 1): a line
 * from the source, through the bend points, to the target.
 *
 * Each end of the line is where it touches its presentation. An end set by the user is kept as a
 * ratio of the presentation's box, so it moves and stretches with the box; an end not set is the
 * centre of the box. All points (getAllPoints) run from end to end; the outer points
 * (getOuterPoints) are the same with the ends moved onto the borders of the boxes, where the line
 * is drawn.
 *
 * The path observes its two presentations: when one of them moves or changes size, the points
 * are made again (routed at right angles again for a line that keeps to them) and the path's own
 * observers (its figure) are told.
 */
public class BinaryRelationPresentation extends PathPresentation implements
        IBinaryRelationPresentation {

    public static final long serialVersionUID = -1205744315618904437L;

    /** Distance of the loop of a relation from a presentation to itself. */
    private static final double SELF_LOOP = 30.0;

    /** The source end as ratios of the source's box, or null for the box's centre. */
    public Pnt2d sourceEndRatio;

    /** The target end as ratios of the target's box, or null for the box's centre. */
    public Pnt2d targetEndRatio;

    /** Whether the line runs in horizontal and vertical pieces only. */
    public boolean rightAngleConstraint = false;

    public BinaryRelationPresentation() {
        super();
    }

    // ------------------------------------------------------------------------------------------
    // Ends

    public void setSourcePresentation(IUPresentation presentation) {
        setEnd(0, presentation);
    }

    public IUPresentation getSourcePresentation() {
        return getServer(0);
    }

    public void setTargetPresentation(IUPresentation presentation) {
        setEnd(1, presentation);
    }

    public IUPresentation getTargetPresentation() {
        return getServer(1);
    }

    /*
     * Puts the presentation in the slot and observes it instead of the one there.
     */
    private void setEnd(int slot, IUPresentation presentation) {
        IUPresentation old = getServer(slot);
        setServer(slot, presentation);
        // The old presentation stays observed when it is still the other end (a self relation);
        // otherwise changes of that end would no longer reach this path.
        if (old != null && old != getServer(1 - slot)) {
            old.deleteObserver(this);
        }
        if (presentation != null) {
            presentation.addObserver(this);
        }
        // Runs after the slot and the observers are set, so the points are made from the new end.
        updatePoints();
    }

    public boolean isSelfRelation() {
        // Two missing ends are not a self relation.
        return getSourcePresentation() != null
            && getSourcePresentation() == getTargetPresentation();
    }

    public Rectangle2d getSourceRect() {
        return getRect(getSourcePresentation());
    }

    public Rectangle2d getTargetRect() {
        return getRect(getTargetPresentation());
    }

    private static Rectangle2d getRect(IUPresentation p) {
        // Null for a null end or an end without a box. fromRatio then gives the origin, and
        // toBorder leaves the point where it is.
        return p instanceof IJomtPresentation ? ((IJomtPresentation) p).getBoundsRect() : null;
    }

    /**
     * Fixes the source end at a point of the source's box, given as ratios of its width and
     * height from its top left corner: (0.5, 0.5) is the centre. The points are made again here
     * without the overridable updatePoints, which a generalization in a group calls this from.
     */
    public void setSourceEnd(double x, double y) {
        // Marked before the change, so the next notifyObservers tells the figures.
        setChanged();
        sourceEndRatio = new Pnt2d(x, y);
        // All points first: the outer points are made from them.
        updateAllPoints();
        updateOuterPoints();
    }

    public void setSourceEnd(Pnt2d pt) {
        setSourceEnd(pt.x, pt.y);
    }

    /**
     * Fixes the target end at a point of the target's box, given as ratios of its width and
     * height: (0.5, 0.5) is the centre.
     */
    public void setTargetEnd(double x, double y) {
        setChanged();
        targetEndRatio = new Pnt2d(x, y);
        // Unlike the source end, this goes through updatePoints, so a subclass's override
        // (messages following the line) runs.
        updatePoints();
    }

    public void setTargetEnd(Pnt2d pt) {
        setTargetEnd(pt.x, pt.y);
    }

    /**
     * @return the source end as a ratio of the source's width, 0.5 (the centre) when not set
     */
    public double getSourceEndX() {
        return sourceEndRatio == null ? 0.5 : sourceEndRatio.x;
    }

    /**
     * @return the source end as a ratio of the source's height, 0.5 (the centre) when not set
     */
    public double getSourceEndY() {
        return sourceEndRatio == null ? 0.5 : sourceEndRatio.y;
    }

    /**
     * @return the target end as a ratio of the target's width, 0.5 (the centre) when not set
     */
    public double getTargetEndX() {
        return targetEndRatio == null ? 0.5 : targetEndRatio.x;
    }

    /**
     * @return the target end as a ratio of the target's height, 0.5 (the centre) when not set
     */
    public double getTargetEndY() {
        return targetEndRatio == null ? 0.5 : targetEndRatio.y;
    }

    /**
     * @return the source end: the point set, else the centre of the source's box; the origin
     *     without a source
     */
    public Pnt2d getSourceEndPnt() {
        return fromRatio(getSourceRect(), sourceEndRatio);
    }

    /**
     * @return the target end: the middle of a target line (the association an association
     *     class's anchor reaches), else the point set, else the centre of the target's box; the
     *     origin without a target
     */
    public Pnt2d getTargetEndPnt() {
        // A target that is a line wins over any ratio set, so targetEndRatio has no effect there.
        Pnt2d middle = getTargetPresentation() instanceof PathPresentation
            ? ((PathPresentation) getTargetPresentation()).getMiddlePnt() : null;
        return middle != null ? middle : fromRatio(getTargetRect(), targetEndRatio);
    }

    private static boolean isTakenOff(IUPresentation end) {
        // Both must be missing. An end with only one of them is still counted as on the diagram.
        return end.getDiagram() == null && end.getModel() == null;
    }

    private static Pnt2d fromRatio(Rectangle2d r, Pnt2d ratio) {
        if (r == null) {
            return new Pnt2d();
        }
        if (ratio == null) {
            return new Pnt2d(r.getCenterX(), r.getCenterY());
        }
        // For a box at (100, 50), 80 wide and 40 high, the ratio (0.25, 1.0) gives (120, 90), on
        // the bottom border.
        return new Pnt2d(r.x + ratio.x * r.width, r.y + ratio.y * r.height);
    }

    // ------------------------------------------------------------------------------------------
    // Points

    /**
     * From the source end through the bend points to the target end. A relation of a
     * presentation to itself without bend points makes a loop out of the right side and back in
     * at the bottom. An end taken off (no diagram, no element: not yet back while an undo
     * restores the presentations one by one) gives no points; the end's change makes them again.
     */
    public void updateAllPoints() {
        if (getSourcePresentation() == null || getTargetPresentation() == null
                || isTakenOff(getSourcePresentation()) || isTakenOff(getTargetPresentation())) {
            // A null here makes updateOuterPoints clear the outer points too.
            allPoints = null;
            return;
        }
        // points holds the bend points only; null counts as none.
        Pnt2d[] bends = points == null ? new Pnt2d[0] : points;
        if (isSelfRelation() && bends.length == 0) {
            Rectangle2d r = getSourceRect();
            // For a box from (0, 0), 100 by 50, the loop bends at (130, 25), (130, 80) and (50,
            // 80). It is never stored in points, so it follows the box, and any bend point the
            // user sets replaces it.
            bends = new Pnt2d[] {new Pnt2d(r.getMaxX() + SELF_LOOP, r.getCenterY()),
                new Pnt2d(r.getMaxX() + SELF_LOOP, r.getMaxY() + SELF_LOOP),
                new Pnt2d(r.getCenterX(), r.getMaxY() + SELF_LOOP)};
        }
        // At least two points, so updateOuterPoints can always read the second and the second
        // last.
        Pnt2d[] all = new Pnt2d[bends.length + 2];
        all[0] = getSourceEndPnt();
        for (int i = 0; i < bends.length; i++) {
            // Copied, so the drawn points and the bend points are never the same objects.
            all[i + 1] = new Pnt2d(bends[i]);
        }
        all[all.length - 1] = getTargetEndPnt();
        allPoints = all;
    }

    /**
     * All points with the ends moved out to the borders of the boxes along the first and last
     * pieces of the line.
     */
    public void updateOuterPoints() {
        if (allPoints == null) {
            outerPoints = null;
            return;
        }
        Pnt2d[] outer = new Pnt2d[allPoints.length];
        for (int i = 0; i < allPoints.length; i++) {
            outer[i] = new Pnt2d(allPoints[i]);
        }
        int n = outer.length;
        // The first piece runs towards the first bend, or towards the target end when there is
        // none.
        outer[0] = toBorder(getSourceRect(), allPoints[0], allPoints[1]);
        // A line ends on a target line itself, not on the border of the box round it.
        if (!(getTargetPresentation() instanceof PathPresentation)) {
            // Uses the second last point because the line leaves the target's box towards it.
            outer[n - 1] = toBorder(getTargetRect(), allPoints[n - 1], allPoints[n - 2]);
        }
        outerPoints = outer;
    }

    /*
     * Where the line from inside, towards outside, leaves the box; inside itself when the line
     * does not leave it.
     */
    protected static Pnt2d toBorder(Rectangle2d r, Pnt2d inside, Pnt2d outside) {
        // The point is returned as a copy when there is no box, when it lies outside the box, or
        // when the next point is inside it too (the piece never crosses the border).
        if (r == null || !r.contains(inside) || r.contains(outside)) {
            return new Pnt2d(inside);
        }
        double dx = outside.x - inside.x;
        double dy = outside.y - inside.y;
        // t is the share of the way from inside to outside; the smallest share over both axes is
        // the border crossed first. For the box 0..100 by 0..50, (50, 25) towards (250, 25) gives
        // t = 50 / 200 = 0.25, so (100, 25). A zero dx or dy is skipped, so there is no division
        // by zero.
        double t = 1.0;
        if (dx > 0) {
            t = Math.min(t, (r.getMaxX() - inside.x) / dx);
        } else if (dx < 0) {
            t = Math.min(t, (r.getMinX() - inside.x) / dx);
        }
        if (dy > 0) {
            t = Math.min(t, (r.getMaxY() - inside.y) / dy);
        } else if (dy < 0) {
            t = Math.min(t, (r.getMinY() - inside.y) / dy);
        }
        return new Pnt2d(inside.x + dx * t, inside.y + dy * t);
    }

    public void setRightAngleConstraint(boolean constraint) {
        setChanged();
        rightAngleConstraint = constraint;
        // Turning the constraint off keeps the bend points as they are.
        if (constraint) {
            updatePointsForRightAngle();
        }
    }

    public boolean isRightAngleConstraint() {
        return rightAngleConstraint;
    }

    /**
     * Makes the bend points of a line in right angles: for boxes side by side, across from the
     * source end to the middle of the gap between the boxes, along to the height of the target
     * end, across to it; for boxes one above the other (whose middle between them would be inside
     * them), down to the middle height of the gap, along, and down to the target end. Without a
     * gap (boxes overlapping) the middle between the ends is taken.
     */
    public void updatePointsForRightAngle() {
        // A self relation keeps its loop.
        if (!rightAngleConstraint || getSourcePresentation() == null
                || getTargetPresentation() == null || isSelfRelation()) {
            return;
        }
        Pnt2d s = getSourceEndPnt();
        Pnt2d t = getTargetEndPnt();
        Rectangle2d sr = getSourceRect();
        Rectangle2d tr = getTargetRect();
        // When the boxes share part of their x range, one is above the other. With the source at y
        // 0..50 and the target at y 100..150, the bends are (s.x, 75) and (t.x, 75).
        if (sr != null && tr != null && sr.getMaxX() >= tr.getMinX()
                && tr.getMaxX() >= sr.getMinX()) {
            double my = middleOfGap(sr.getMinY(), sr.getMaxY(), tr.getMinY(), tr.getMaxY(),
                    (s.y + t.y) / 2.0);
            // Replaces all bend points, those set by the user included.
            setPoints(new Pnt2d[] {new Pnt2d(s.x, my), new Pnt2d(t.x, my)});
            return;
        }
        // Side by side: with the source at x 0..100 and the target at x 200..300, the vertical
        // piece runs at x 150.
        double mx = (s.x + t.x) / 2.0;
        // Without both boxes, the middle between the ends is kept.
        if (sr != null && tr != null) {
            mx = middleOfGap(sr.getMinX(), sr.getMaxX(), tr.getMinX(), tr.getMaxX(), mx);
        }
        setPoints(new Pnt2d[] {new Pnt2d(mx, s.y), new Pnt2d(mx, t.y)});
    }

    /*
     * The middle of the gap between two boxes along one axis, where a bend is outside both (a
     * wide box holds the middle between the ends); the middle between the ends without a gap.
     */
    private static double middleOfGap(double minA, double maxA, double minB, double maxB,
            double betweenEnds) {
        // Strict comparisons: touching boxes have no gap and take the middle between the ends.
        if (maxA < minB) {
            return (maxA + minB) / 2.0;
        }
        if (maxB < minA) {
            return (maxB + minA) / 2.0;
        }
        return betweenEnds;
    }

    /**
     * One of the ends, or this path, changed: the points are made again and the figures told. A
     * line that keeps to right angles is routed again when one of its boxes moved or changed size.
     */
    public void update(Observable o, Object arg) {
        // An invalid presentation ignores all changes.
        if (!isValid()) {
            return;
        }
        // Only a move or a resize of an end reroutes. A change of this path itself keeps the bends
        // the user put there.
        if (rightAngleConstraint && o != this
                && (o == getSourcePresentation() || o == getTargetPresentation())) {
            updatePointsForRightAngle();
        }
        super.update(o, arg);
        // Comes after the rerouting, so the figures draw the new bend points.
        notifyObservers(null);
    }

    // ------------------------------------------------------------------------------------------
    // State

    /**
     * Copies the ends as set as well.
     */
    public void attributesCopy(UPresentation p) {
        super.attributesCopy(p);
        if (!(p instanceof BinaryRelationPresentation)) {
            return;
        }
        BinaryRelationPresentation o = (BinaryRelationPresentation) p;
        // Copied, so the two presentations never share a ratio point.
        sourceEndRatio = o.sourceEndRatio == null ? null : new Pnt2d(o.sourceEndRatio);
        targetEndRatio = o.targetEndRatio == null ? null : new Pnt2d(o.targetEndRatio);
        rightAngleConstraint = o.rightAngleConstraint;
    }

    public void storeState(Hashtable h) {
        // NONE stands for a ratio not set, since a Hashtable holds no null values.
        h.put("br_sourceEnd", sourceEndRatio == null ? NONE : new Pnt2d(sourceEndRatio));
        h.put("br_targetEnd", targetEndRatio == null ? NONE : new Pnt2d(targetEndRatio));
        h.put("br_rightAngle", Boolean.valueOf(rightAngleConstraint));
        super.storeState(h);
    }

    public void restoreState(Hashtable h) {
        // Marked before the fields change, so the figures hear of the restore.
        setChanged();
        Object o;
        if (h.containsKey("br_sourceEnd")) {
            // A missing key leaves the end as it is; a stored NONE clears it back to the centre.
            Pnt2d p = (Pnt2d) unmark(h.get("br_sourceEnd"));
            // Copied, so later changes to the end cannot alter the stored state.
            sourceEndRatio = p == null ? null : new Pnt2d(p);
        }
        if (h.containsKey("br_targetEnd")) {
            Pnt2d p = (Pnt2d) unmark(h.get("br_targetEnd"));
            targetEndRatio = p == null ? null : new Pnt2d(p);
        }
        if ((o = h.get("br_rightAngle")) != null) {
            rightAngleConstraint = ((Boolean) o).booleanValue();
        }
        super.restoreState(h);
    }

    /*
     * Observers are not saved: a path read from a file observes its ends again.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Both slots are visited even for a self relation; the one end is then registered from
        // each slot.
        for (int i = 0; i < 2; i++) {
            IUPresentation end = getServer(i);
            if (end != null) {
                end.addObserver(this);
            }
        }
    }
}
