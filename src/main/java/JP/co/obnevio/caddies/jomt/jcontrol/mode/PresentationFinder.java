package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ActionNode;
import unnamed.BoundsUtil;
import unnamed.NodeUserData;

/**
 * Finds presentations of a diagram for the palette's tools: the box among the figures under the
 * mouse, and by their own geometry those wholly inside a rectangle (a box by its rectangle, a
 * line by its points) and the piece of a line near a point.
 */
public final class PresentationFinder {

    /** How far from a lifeline a message may be started or ended on it. */
    private static final double LIFELINE_MARGIN = 8.0;

    private PresentationFinder() {
    }

    /**
     * The test of the boxes findTopBoxAt chooses among.
     */
    public abstract static class BoxTest {

        /**
         * @param box a presentation of the diagram searched
         * @return true when the box is one to choose among
         */
        public abstract boolean accepts(IJomtPresentation box);
    }

    /**
     * Returns the box shown by the top part, among parts of figures found under the mouse, that
     * shows a box; null when none does.
     *
     * @param parts parts of figures, in drawing order (the top one last)
     */
    public static IRectPresentation findTopBox(List parts) {
        // The walk goes from the end, so the top part wins. Each part must be an ActionNode, and
        // an empty list gives null.
        for (int i = parts.size() - 1; i >= 0; i--) {
            Object data = ((ActionNode) parts.get(i)).getUserData();
            if (data instanceof NodeUserData
                    && ((NodeUserData) data).getPresentation() instanceof IRectPresentation) {
                return (IRectPresentation) ((NodeUserData) data).getPresentation();
            }
        }
        return null;
    }

    /**
     * Returns the index of the first piece of the line (from its point i to its point i + 1)
     * that passes within the margin of the point; -1 when none does.
     */
    public static int findPiece(IPathPresentation line, Pnt2d point, double margin) {
        Pnt2d[] points = line.getAllPoints();
        if (points == null) {
            return -1;
        }
        // A line with fewer than two points has no piece and gives -1. Take points (0,0), (10,0),
        // (10,10), the point (12,5) and margin 3: piece 0 is about 5.4 away and piece 1 is 2 away,
        // so 1 is returned.
        for (int i = 0; i + 1 < points.length; i++) {
            // The margin is inclusive, and where two pieces meet within it the lower index wins.
            if (Line2D.ptSegDist(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y,
                    point.x, point.y) <= margin) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the box drawn on top among the presentations of the diagram that the test accepts
     * (those of a kind holding a point): the one of the least depth, and of two at one depth the
     * one inside the other or held in it; null when the test accepts none.
     *
     * @param diagram the diagram searched
     * @param holds the test
     */
    public static IJomtPresentation findTopBoxAt(UDiagram diagram, BoxTest holds) {
        IJomtPresentation found = null;
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            if (!(presentations.get(i) instanceof IJomtPresentation)) {
                continue;
            }
            IJomtPresentation box = (IJomtPresentation) presentations.get(i);
            // The && binds before the ||. A box of less depth always replaces the one found, while
            // one of equal depth replaces it only when nested in it; other ties keep the earlier
            // box.
            if (holds.accepts(box) && (found == null || box.getDepth() < found.getDepth()
                    || box.getDepth() == found.getDepth()
                    && (found.getBoundsRect().contains(box.getBoundsRect())
                    || BoundsUtil.isInside(box, Collections.singletonList(found))))) {
                found = box;
            }
        }
        return found;
    }

    /**
     * Returns what a message of a sequence diagram is drawn from or to at the point: an
     * activation that holds it, else an interaction use that holds it (the message passes
     * through a gate on its edge), else a classifier role whose box holds it or whose lifeline
     * (or the line below its end, where the message's own rules refuse it) passes within the
     * margin of it; null when none does.
     *
     * @param diagram the diagram searched
     * @param point the point, in the diagram's coordinates
     */
    public static IUPresentation findMessageEnd(UDiagram diagram, Pnt2d point) {
        IUPresentation found = null;
        IUPresentation use = null;
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            Object p = presentations.get(i);
            if (p instanceof IActivationPresentation
                    && ((IActivationPresentation) p).getRect().contains(point)) {
                // An activation wins at once, the first in list order. For interaction uses and
                // roles, the last one holding the point is kept.
                return (IUPresentation) p;
            }
            if (p instanceof IInteractionUsePresentation
                    && ((IInteractionUsePresentation) p).getRect().contains(point)) {
                use = (IUPresentation) p;
            }
            if (p instanceof IClassifierRolePresentation) {
                IClassifierRolePresentation role = (IClassifierRolePresentation) p;
                // The lifeline test has no lower end. For a role centred at x 100 whose box ends
                // at y 50, the point (106, 900) is taken and (109, 60) is not.
                if (role.getRect().contains(point) || Math.abs(point.x - role.getCenterX())
                        <= LIFELINE_MARGIN && point.y >= role.getMaxY()) {
                    found = role;
                }
            }
        }
        // An interaction use holding the point beats a role, wherever either stands in the list.
        return use != null ? use : found;
    }

    /**
     * Returns a link of a collaboration diagram that joins the two boxes, in either direction;
     * null when none does.
     */
    public static ILinkPresentation findLink(UDiagram diagram, IRectPresentation one,
            IRectPresentation other) {
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof ILinkPresentation) {
                ILinkPresentation link = (ILinkPresentation) presentations.get(i);
                Object source = link.getSourcePresentation();
                Object target = link.getTargetPresentation();
                // Ends are compared by identity, and the first matching link in list order is
                // returned.
                if (source == one && target == other || source == other && target == one) {
                    return link;
                }
            }
        }
        return null;
    }

    /**
     * Returns the boxes and the lines wholly inside the rectangle.
     *
     * @param diagram the diagram searched
     * @param rect the rectangle, in the diagram's coordinates
     */
    public static List findInside(UDiagram diagram, Rectangle2d rect) {
        List found = new ArrayList();
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            Object presentation = presentations.get(i);
            if (presentation instanceof IRectPresentation
                    && rect.contains(((IRectPresentation) presentation).getRect())
                    || presentation instanceof IPathPresentation
                    && isInside(((IPathPresentation) presentation).getAllPoints(), rect)) {
                found.add(presentation);
            }
        }
        return found;
    }

    /*
     * Whether there are points and all are inside the rectangle.
     */
    private static boolean isInside(Pnt2d[] points, Rectangle2d rect) {
        // No points counts as not inside, so findInside never finds a line without points.
        if (points == null || points.length == 0) {
            return false;
        }
        for (int i = 0; i < points.length; i++) {
            if (!rect.contains(points[i])) {
                return false;
            }
        }
        return true;
    }
}
