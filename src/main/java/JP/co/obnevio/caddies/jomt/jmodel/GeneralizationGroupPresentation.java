package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Generalizations to one parent drawn as one shared line. The group has no model element of its
 * own; its generalizations are its clients (each holds the group in its server slot 3). Their
 * lines start at the group's source end on the parent, run to the bundled point, and part there
 * towards their children.
 */
public class GeneralizationGroupPresentation extends JomtPresentation
        implements IGeneralizationGroupPresentation {

    public static final long serialVersionUID = -4305618812356042170L;

    /** Where the lines of the children part. */
    public Pnt2d bundledPoint = new Pnt2d();

    /** 0: the lines part along a horizontal line through the bundled point; 1: vertical. */
    public int bundledDirection = 0;

    /**
     * Where the shared line meets the parent, as ratios of the parent's box ((0.5, 0.5) is its
     * centre), or null until it is known.
     */
    public Pnt2d sourceEnd = null;

    public GeneralizationGroupPresentation() {
        super();
    }

    /**
     * Makes the generalization one of the group. The first one added gives the group its source
     * end, unless one is set already; every line of the group then starts there.
     */
    public void add(IGeneralizationPresentation generalization) {
        setChanged();
        // Only the first generalization added, or none if an end is already set, gives the source
        // end; later ones take the group's end.
        if (sourceEnd == null) {
            // Read before the generalization joins the group, so this is its own end, not the
            // group's.
            sourceEnd = new Pnt2d(generalization.getSourceEndX(),
                generalization.getSourceEndY());
        }
        // Joined only after the group has a source end, so its line can start there.
        generalization.setSharedGroup(this);
    }

    /**
     * Takes the generalization out of the group; it is drawn on its own again.
     */
    public void remove(IGeneralizationPresentation generalization) {
        setChanged();
        // The source end stays even when the last generalization leaves the group.
        generalization.unsetSharedGroup();
    }

    /**
     * @return the generalizations of the group, in the order they were added
     */
    public List getElements() {
        List elements = new ArrayList();
        // The clients may hold other kinds; only the generalizations are returned.
        for (int i = 0; i < clients.size(); i++) {
            if (clients.get(i) instanceof IGeneralizationPresentation) {
                elements.add(clients.get(i));
            }
        }
        return elements;
    }

    public int getBundledDirection() {
        return bundledDirection;
    }

    public Pnt2d getBundledPoint() {
        return bundledPoint;
    }

    /**
     * Moves the point where the lines part, and routes the lines of the group anew.
     */
    public void setBundledPoint(Pnt2d point) {
        setChanged();
        // Copied, so that later changes to the caller's point don't move the group.
        bundledPoint = new Pnt2d(point);
        updateElements();
    }

    /**
     * Moves the group and the point where its lines part by the vector, as a paste moves what it
     * pastes, and routes the lines anew.
     */
    public void move(Vec2d vec) {
        super.move(vec);
        // The group moves first; setBundledPoint then routes the lines through the moved point.
        setBundledPoint(new Pnt2d(bundledPoint.x + vec.x, bundledPoint.y + vec.y));
    }

    /**
     * Moves the point where the shared line meets the parent, given as ratios of the parent's
     * box, and routes the lines anew.
     */
    public void setSourceEnd(double x, double y) {
        setChanged();
        sourceEnd = new Pnt2d(x, y);
        updateElements();
    }

    /**
     * @return where the shared line meets the parent, as a ratio of the parent's width; 0.5 (the
     *     centre) until it is known
     */
    public double getSourceEndX() {
        // Before an end is known, the centre: 0.5 of the parent's width.
        return sourceEnd == null ? 0.5 : sourceEnd.x;
    }

    /**
     * @return where the shared line meets the parent, as a ratio of the parent's height; 0.5
     *     (the centre) until it is known
     */
    public double getSourceEndY() {
        return sourceEnd == null ? 0.5 : sourceEnd.y;
    }

    /*
     * Routes every line of the group from the group's points.
     */
    private void updateElements() {
        List elements = getElements();
        for (int i = 0; i < elements.size(); i++) {
            ((IGeneralizationPresentation) elements.get(i)).updatePoints();
        }
    }

    /**
     * The rectangle from the source end on the parent (where the lines of the group start) to
     * the bundled point; just the bundled point while the group has no line.
     */
    public Rectangle2d getBoundsRect() {
        List elements = getElements();
        // The first line's start stands for all of them, since every line of the group starts at
        // the shared source end.
        Pnt2d start = elements.isEmpty() ? bundledPoint
            : ((IGeneralizationPresentation) elements.get(0)).getSourceEndPnt();
        double x = Math.min(start.x, bundledPoint.x);
        double y = Math.min(start.y, bundledPoint.y);
        // From (10, 50) to a bundled point at (40, 20) this gives x 10, y 20, width 30 and height
        // 30.
        return new Rectangle2d(x, y, Math.abs(start.x - bundledPoint.x),
            Math.abs(start.y - bundledPoint.y));
    }

    public Object clone() {
        GeneralizationGroupPresentation c = (GeneralizationGroupPresentation) super.clone();
        // The points are copied, so that moving the clone's points leaves the original's in place.
        c.bundledPoint = new Pnt2d(bundledPoint);
        c.sourceEnd = sourceEnd == null ? null : new Pnt2d(sourceEnd);
        return c;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("gg_bundledPoint", new Pnt2d(bundledPoint));
        h.put("gg_bundledDirection", Integer.valueOf(bundledDirection));
        // NONE records a missing source end, since the table can't hold null.
        h.put("gg_sourceEnd", sourceEnd == null ? NONE : new Pnt2d(sourceEnd));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        Object o;
        if ((o = h.get("gg_bundledPoint")) != null) {
            bundledPoint = new Pnt2d((Pnt2d) o);
        }
        if ((o = h.get("gg_bundledDirection")) != null) {
            bundledDirection = ((Integer) o).intValue();
        }
        // containsKey rather than a null check: a stored NONE becomes null, and a table without
        // the key leaves the end as it is.
        if (h.containsKey("gg_sourceEnd")) {
            Pnt2d p = (Pnt2d) unmark(h.get("gg_sourceEnd"));
            sourceEnd = p == null ? null : new Pnt2d(p);
        }
        super.restoreState(h);
        // The lines of the group are routed anew: undo and redo restore only those that changed
        // for themselves, not those routed through the restored point.
        updateElements();
    }
}
