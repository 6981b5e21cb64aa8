package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The figure of a note anchor: a dashed line between the note and what it comments, from the
 * edge of one box to the edge of the other, on the line between their centres.
 */
public class NoteAnchorElement extends PathElementBase {

    public NoteAnchorElement(INoteAnchorPresentation presentation) {
        super(presentation);
    }

    protected boolean isDashed() {
        return true;
    }

    /**
     * @return the two edge points, or null while an end is missing
     */
    protected Pnt2d[] getPathPoints() {
        INoteAnchorPresentation anchor = (INoteAnchorPresentation) presentation;
        Rectangle2d from = getBox(anchor.getNotePresentation());
        Rectangle2d to = getBox(anchor.getTargetPresentation());
        if (from == null || to == null) {
            return null;
        }
        Pnt2d a = new Pnt2d(from.getCenterX(), from.getCenterY());
        Pnt2d b = new Pnt2d(to.getCenterX(), to.getCenterY());
        return new Pnt2d[] {edge(from, a, b), edge(to, b, a)};
    }

    private static Rectangle2d getBox(IUPresentation p) {
        return p instanceof IJomtPresentation ? ((IJomtPresentation) p).getBoundsRect() : null;
    }

    /*
     * Where the line from the centre c towards o leaves the box r.
     */
    private static Pnt2d edge(Rectangle2d r, Pnt2d c, Pnt2d o) {
        double dx = o.x - c.x;
        double dy = o.y - c.y;
        if (dx == 0.0 && dy == 0.0) {
            return new Pnt2d(c);
        }
        double tx = dx == 0.0 ? Double.MAX_VALUE : (r.width / 2.0) / Math.abs(dx);
        double ty = dy == 0.0 ? Double.MAX_VALUE : (r.height / 2.0) / Math.abs(dy);
        double t = Math.min(1.0, Math.min(tx, ty));
        return new Pnt2d(c.x + dx * t, c.y + dy * t);
    }
}
