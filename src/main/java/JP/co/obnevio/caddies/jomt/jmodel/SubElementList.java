package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import unnamed.DepthCalculator;

/**
 * The presentations a box holds in its body (a package, a node, a component, an instance of one
 * of these), each of which has the box as its container: the list, kept in the box's stored
 * state and copied with the box, the body that holds them, the box grown to hold them, and the
 * depth of the relations drawn with them. The box is marked changed before its list changes.
 */
public class SubElementList implements Serializable {

    public static final long serialVersionUID = 6120583341797215530L;

    /** The key of the list in the stored state of the box. */
    private static final String STATE_KEY = "subElementList";

    /** The presentations held. */
    private List elements = new ArrayList();

    /**
     * @return the presentations held (the live list)
     */
    public List getElements() {
        return elements;
    }

    /**
     * Puts a presentation in the box; one already there is not added twice.
     *
     * @param box the box that holds the list
     * @param sub the presentation to hold
     */
    public void add(JomtPresentation box, IJomtPresentation sub) {
        // A null or already-held presentation returns before the box is marked changed, so an add
        // that changes nothing leaves the box unmarked.
        if (sub == null || elements.contains(sub)) {
            return;
        }
        box.setChanged();
        elements.add(sub);
    }

    /**
     * Takes a presentation out of the box.
     *
     * @param box the box that holds the list
     * @param sub the presentation held
     */
    public void remove(JomtPresentation box, IJomtPresentation sub) {
        // The box is marked changed even when sub is not held.
        box.setChanged();
        elements.remove(sub);
    }

    /**
     * Takes every presentation out of the box.
     *
     * @param box the box that holds the list
     */
    public void clear(JomtPresentation box) {
        box.setChanged();
        elements.clear();
    }

    /**
     * @param box the box that holds the list
     * @param insets how far the body lies inside the box's edges: left, top, right and bottom
     * @return the body: the box without the parts outside the body
     */
    public static Rectangle2d getBodyRect(RectPresentation box, double[] insets) {
        // Example: a box at (10, 20), 100 by 50, with insets {5, 15, 5, 5} has the body (15, 35,
        // 90, 30). Insets wider than the box give a width or height of 0, never a negative one.
        return new Rectangle2d(box.location.x + insets[0], box.location.y + insets[1],
            Math.max(0.0, box.width - insets[0] - insets[2]),
            Math.max(0.0, box.height - insets[1] - insets[3]));
    }

    /**
     * The rectangle a box that holds presentations (a package, a node, a component, a composite
     * state) takes when resized to fit: its own rectangle, grown to its holding size and to hold
     * the presentations above and to the left of it.
     *
     * @param box the box
     * @param held the presentations it holds
     * @param insets how far the body lies inside the box's edges: left, top, right and bottom
     * @return the rectangle
     */
    public static Rectangle2d getHoldingRect(RectPresentation box, List held, double[] insets) {
        // The right and bottom edges come from the holding size, which keeps the top left corner
        // fixed. The left and top edges then move out only as far as the held presentations need.
        double[] size = getHoldingSize(box, held, insets);
        double x = box.location.x;
        double y = box.location.y;
        // maxX and maxY are taken from the original corner, so moving x or y left or up later
        // widens the rectangle and keeps its right and bottom edges where they are.
        double maxX = x + Math.max(box.width, size[0]);
        double maxY = y + Math.max(box.height, size[1]);
        Rectangle2d subs = DepthCalculator.getBounds(held);
        if (!subs.isEmpty()) {
            // The box's left edge goes to the held presentations' left edge less the margin and
            // the left inset, and only ever moves left.
            x = Math.min(x, subs.x - PackagePresentation.BODY_MARGIN - insets[0]);
            y = Math.min(y, subs.y - PackagePresentation.BODY_MARGIN - insets[1]);
        }
        return new Rectangle2d(x, y, maxX - x, maxY - y);
    }

    /**
     * The least size of a box that holds presentations, its top left corner staying: its minimum
     * size, grown to hold the presentations with a margin inside its body.
     *
     * @param box the box
     * @param held the presentations it holds
     * @param insets how far the body lies inside the box's edges: left, top, right and bottom
     * @return the width and the height
     */
    public static double[] getHoldingSize(RectPresentation box, List held, double[] insets) {
        double[] size = {box.getMinWidth(), box.getMinHeight()};
        Rectangle2d subs = DepthCalculator.getBounds(held);
        if (!subs.isEmpty()) {
            // Example: box at x = 100, held presentations spanning x 120 to 200, right inset 4:
            // the width is at least 200 + BODY_MARGIN + 4 - 100.
            size[0] = Math.max(size[0], subs.x + subs.width + PackagePresentation.BODY_MARGIN
                + insets[2] - box.location.x);
            size[1] = Math.max(size[1], subs.y + subs.height + PackagePresentation.BODY_MARGIN
                + insets[3] - box.location.y);
        }
        return size;
    }

    /**
     * The least size of a box that holds presentations, its lower right corner staying (dragged
     * by its left or upper edge): its minimum size, grown to hold the presentations with a margin
     * inside its body.
     *
     * @param box the box
     * @param held the presentations it holds
     * @param insets how far the body lies inside the box's edges: left, top, right and bottom
     * @return the width and the height
     */
    public static double[] getLeftUpHoldingSize(RectPresentation box, List held,
            double[] insets) {
        double[] size = {box.getMinWidth(), box.getMinHeight()};
        Rectangle2d subs = DepthCalculator.getBounds(held);
        if (!subs.isEmpty()) {
            // The width is measured back from the fixed right edge. Example: box at x = 100, 150
            // wide, held presentations from x = 120, left inset 4: at least 250 - (120 -
            // BODY_MARGIN - 4).
            size[0] = Math.max(size[0], box.location.x + box.width
                - (subs.x - PackagePresentation.BODY_MARGIN - insets[0]));
            size[1] = Math.max(size[1], box.location.y + box.height
                - (subs.y - PackagePresentation.BODY_MARGIN - insets[1]));
        }
        return size;
    }

    /**
     * Draws the relations attached to a presentation (its clients that are paths) just over it.
     *
     * @param presentation the presentation
     */
    public static void setRelationsDepth(IJomtPresentation presentation) {
        // The depth is one less than the presentation's own depth. A fresh list is passed, so
        // every path attached to it is set.
        setRelationsDepth(Collections.singletonList(presentation), presentation.getDepth() - 1,
            new ArrayList());
    }

    /**
     * Gives the relations attached to the presentations the depth given, leaving those already
     * in the list and adding each one set to it.
     *
     * @param owners the presentations whose relations are set
     * @param depth the depth to give
     * @param done the relations already set
     */
    public static void setRelationsDepth(List owners, int depth, List done) {
        for (int i = 0; i < owners.size(); i++) {
            // Every owner must be an IUPresentation.
            List clients = ((IUPresentation) owners.get(i)).getClients();
            for (int j = 0; j < clients.size(); j++) {
                Object rel = clients.get(j);
                // Clients that are not paths are skipped. A path already in done keeps the depth
                // it was given, so a path attached to two owners is set once.
                if (rel instanceof IPathPresentation && !done.contains(rel)) {
                    ((IPathPresentation) rel).setDepth(depth);
                    done.add(rel);
                }
            }
        }
    }

    /**
     * Gives the relations attached to the box and to the presentations it holds the depth given,
     * leaving those already in the list and adding each one set to it.
     *
     * @param box the box that holds the list
     * @param depth the depth to give
     * @param done the relations already set
     */
    public void setRelationsDepth(IJomtPresentation box, int depth, List done) {
        // This is a copy, so the held list itself does not gain the box.
        List owners = new ArrayList(elements);
        // The box goes first, so its own relations are set and entered in done before those of the
        // presentations it holds.
        owners.add(0, box);
        setRelationsDepth(owners, depth, done);
    }

    /**
     * @return a list of its own for a copy of the box, holding the same presentations
     */
    public SubElementList copy() {
        SubElementList copy = new SubElementList();
        // The copy holds the same presentations in a list of its own, so changing one list leaves
        // the other as it is.
        copy.elements = new ArrayList(elements);
        return copy;
    }

    /**
     * Keeps the list in the stored state of the box.
     *
     * @param h the stored state
     */
    public void storeState(Hashtable h) {
        // A copy is stored, so later changes to the list do not alter the stored state.
        h.put(STATE_KEY, new ArrayList(elements));
    }

    /**
     * Sets the list from the stored state of the box, when it holds one.
     *
     * @param h the stored state
     */
    public void restoreState(Hashtable h) {
        Object stored = h.get(STATE_KEY);
        // Without the key the list stays as it is.
        if (stored != null) {
            // This is a copy, so the stored state and the live list never share one list.
            elements = new ArrayList((List) stored);
        }
    }
}
