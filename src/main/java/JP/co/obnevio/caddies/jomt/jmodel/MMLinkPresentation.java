package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.util.ArrayList;
import java.util.List;

/**
 * A link drawn between two topics of a mind map (CreateMMLink): server 0 (the source end) is the
 * topic it starts at, server 1 (the target end) the topic it points to. It has no model element
 * of its own. It follows its topics when they move.
 *
 * Its inclinations are the points the line passes on its way: the start inclination where it
 * heads for on leaving the source, the end inclination where it comes from on reaching the
 * target. They are the line's bend points (the start one first); a link without them is straight.
 *
 * Its look is kept in its style: a dashed line ("line.type" "dash2") with an arrow at the target
 * ("line.arrow.type" "endarrow") until the popup changes them; the default style brings these
 * back.
 */
public class MMLinkPresentation extends BinaryRelationPresentation
        implements IMMLinkPresentation {

    public static final long serialVersionUID = 6071845215522930417L;

    /** The direction of changeInclination that moves the start inclination. */
    public static final String START = "start";

    /** The direction of changeInclination that moves the end inclination. */
    public static final String END = "end";

    public MMLinkPresentation() {
        super();
        // Every new link starts with the dashed line and the target arrow.
        setDefaultStyle();
    }

    public IMMTopicPresentation getSourceTopic() {
        return (IMMTopicPresentation) getSourcePresentation();
    }

    public IMMTopicPresentation getTargetTopic() {
        return (IMMTopicPresentation) getTargetPresentation();
    }

    /**
     * @return the first bend point; null for a straight link
     */
    public Pnt2d getStartInclination() {
        // The inherited points are the bend points. A single bend point is both the start and the
        // end inclination.
        return points.length == 0 ? null : points[0];
    }

    /**
     * @return the last bend point (the start inclination when it is the only one); null for a
     *     straight link
     */
    public Pnt2d getEndInclination() {
        return points.length == 0 ? null : points[points.length - 1];
    }

    /**
     * @param inclination the new start inclination; null takes it away
     */
    public void setStartInclination(Pnt2d inclination) {
        // With only one bend point there is no separate end to keep, so the single point is
        // replaced rather than kept as the end.
        setInclinations(inclination, points.length > 1 ? getEndInclination() : null);
    }

    /**
     * @param inclination the new end inclination; null takes it away
     */
    public void setEndInclination(Pnt2d inclination) {
        // With only one bend point, the new end replaces it instead of becoming a second point.
        setInclinations(points.length > 1 ? getStartInclination() : null, inclination);
    }

    /**
     * Moves an inclination to a point, as a drag of the line asks: "start" the start
     * inclination, "end" the end inclination; any other direction (a drag of the middle) makes
     * the line pass the point, as its one inclination.
     *
     * @param dirction "start", "end" or another value
     * @param moveDist the point the inclination is moved to
     */
    public void changeInclination(String dirction, Pnt2d moveDist) {
        if (START.equals(dirction)) {
            setStartInclination(moveDist);
        } else if (END.equals(dirction)) {
            setEndInclination(moveDist);
        } else {
            // A drag of the middle collapses the bend points to this one point.
            setInclinations(moveDist, null);
        }
    }

    /**
     * @return where a link between the two topics meets the target topic's border, coming from
     *     the end inclination or else the source topic's centre
     */
    public Pnt2d getNewTargetEndPoint(IMMTopicPresentation sourcePs,
            IMMTopicPresentation targetPs) {
        // The direction into the target comes from the last bend point, so the arrow at the target
        // follows the last piece of the line.
        return toBorder(targetPs, getEndInclination(), sourcePs);
    }

    /**
     * @return where a link between the two topics leaves the source topic's border, heading for
     *     the start inclination or else the target topic's centre
     */
    public Pnt2d getNewSourceEndPoint(IMMTopicPresentation sourcePs,
            IMMTopicPresentation targetPs) {
        return toBorder(sourcePs, getStartInclination(), targetPs);
    }

    /**
     * Takes the style set on the link away, and gives it back its dashed line with an arrow at
     * the target.
     */
    public void clearStyleMap() {
        super.clearStyleMap();
        // The style is cleared first and the defaults are added after, so a cleared link still has
        // its dash and arrow.
        setDefaultStyle();
    }

    private void setDefaultStyle() {
        addStyleMap("line.type", "dash2");
        addStyleMap("line.arrow.type", "endarrow");
    }

    /*
     * Makes the inclinations the bend points, leaving out the ones that are null or the same.
     */
    private void setInclinations(Pnt2d start, Pnt2d end) {
        List bends = new ArrayList();
        if (start != null) {
            // The point is copied, so changing the caller's point later does not move the link.
            bends.add(new Pnt2d(start));
        }
        // A null or repeated end is dropped. Example: start (10,10) and end (10,10) give one bend
        // point. A null start with an end gives that end alone, which then counts as both
        // inclinations.
        if (end != null && !end.equals(start)) {
            bends.add(new Pnt2d(end));
        }
        setPoints((Pnt2d[]) bends.toArray(new Pnt2d[0]));
    }

    /*
     * Where the line from the topic's centre toward the inclination, or else the other topic's
     * centre, crosses the topic's border.
     */
    private static Pnt2d toBorder(IMMTopicPresentation topic, Pnt2d inclination,
            IMMTopicPresentation other) {
        Rectangle2d box = topic.getBoundsRect();
        // A straight link aims at the other topic's centre.
        Pnt2d toward = inclination != null ? inclination : centre(other.getBoundsRect());
        return toBorder(box, centre(box), toward);
    }

    private static Pnt2d centre(Rectangle2d r) {
        return new Pnt2d(r.getCenterX(), r.getCenterY());
    }
}
