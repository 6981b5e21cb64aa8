package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.util.Hashtable;
import java.util.List;

import unnamed.EdgeUtil;

/**
 * The branch of a mind map from a parent topic to a child topic (the topic whose edge it is):
 * it leaves the parent at the middle of the side the child is on and meets the middle of the
 * child's facing side.
 */
public class MMEdgePresentation extends JomtPresentation implements IMMEdgePresentation {

    /**
     * Keep this value fixed: changing it makes Java serialization reject edges that were saved
     * before the change.
     */
    public static final long serialVersionUID = 2790453119561306874L;

    /** The topic the branch starts at. */
    public IMMTopicPresentation parentTopic = null;

    public MMEdgePresentation() {
        super();
    }

    public IMMTopicPresentation getParentTopic() {
        return parentTopic;
    }

    public void setParentTopic(IMMTopicPresentation topic) {
        // The change is marked before the new parent is set, as the other setters here mark it
        // after; either way the undo state sees the edge as changed.
        setChanged();
        parentTopic = topic;
    }

    /**
     * @return the start and end of the branch; none while it joins no two topics
     */
    public Pnt2d[] getPoints() {
        // The child is found by searching the parent's children for the one whose edge is this
        // edge. An edge that no child holds has no points.
        IMMTopicPresentation child = getChildTopic();
        if (parentTopic == null || child == null) {
            return new Pnt2d[0];
        }
        Rectangle2d from = parentTopic.getBoundsRect();
        Rectangle2d to = child.getBoundsRect();
        // Only "left" puts the child on the left. "right", "center" or a null position are all
        // drawn as on the right.
        boolean left = IMMTopicPresentation.POSITION_LEFT.equals(child.getPosition());
        // Example: a parent spanning x 0..100 with centre y 20, and a child on the right spanning
        // x 150..250 with centre y 60, give start (100,20) and end (150,60).
        Pnt2d start = new Pnt2d(left ? from.getMinX() : from.getMaxX(), from.getCenterY());
        Pnt2d end = new Pnt2d(left ? to.getMaxX() : to.getMinX(), to.getCenterY());
        return new Pnt2d[] {start, end};
    }

    /**
     * @return the control point of the curve at the start: halfway across, level with the start;
     *     the start itself for the straight line types ("linear", "sharpLinear")
     */
    public Pnt2d getSourceInclination() {
        Pnt2d[] points = getPoints();
        if (points.length < 2) {
            // With no two points, both control points fall back to a copy of the edge's own
            // location.
            return new Pnt2d(getLocation());
        }
        if (isStraight()) {
            return points[0];
        }
        // Example: for start (100,20) and end (150,60), this point is (125,20) and the target one
        // is (125,60). The curve then leaves and arrives level.
        return new Pnt2d((points[0].x + points[1].x) / 2, points[0].y);
    }

    /**
     * @return the control point of the curve at the end: halfway across, level with the end;
     *     the end itself for the straight line types ("linear", "sharpLinear")
     */
    public Pnt2d getTargetInclination() {
        Pnt2d[] points = getPoints();
        if (points.length < 2) {
            return new Pnt2d(getLocation());
        }
        if (isStraight()) {
            return points[1];
        }
        return new Pnt2d((points[0].x + points[1].x) / 2, points[1].y);
    }

    /**
     * @return the rectangle between the start and the end of the branch
     */
    public Rectangle2d getBoundsRect() {
        Pnt2d[] points = getPoints();
        if (points.length < 2) {
            // Without points, the bounds are an empty rectangle at the edge's location.
            return new Rectangle2d(getLocation().x, getLocation().y, 0, 0);
        }
        return new Rectangle2d(Math.min(points[0].x, points[1].x),
                Math.min(points[0].y, points[1].y), Math.abs(points[1].x - points[0].x),
                Math.abs(points[1].y - points[0].y));
    }

    /*
     * True for the line types drawn straight, with the control points on the line.
     */
    private boolean isStraight() {
        String type = EdgeUtil.getLineType(this);
        return "linear".equals(type) || "sharpLinear".equals(type);
    }

    /*
     * The topic of the parent whose edge this is.
     */
    private IMMTopicPresentation getChildTopic() {
        if (parentTopic == null) {
            return null;
        }
        List children = parentTopic.getChildren();
        for (int i = 0; i < children.size(); i++) {
            IMMTopicPresentation child = (IMMTopicPresentation) children.get(i);
            // This is an identity comparison: the child must hold this very edge object.
            if (child.getEdge() == this) {
                return child;
            }
        }
        return null;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("mme_parentTopic", nullable(parentTopic));
    }

    public void restoreState(Hashtable h) {
        // containsKey, not a null check, so that a null parent that was stored comes back as null.
        if (h.containsKey("mme_parentTopic")) {
            parentTopic = (IMMTopicPresentation) unmark(h.get("mme_parentTopic"));
        }
        // The own fields are restored before the superclass state.
        super.restoreState(h);
    }
}
