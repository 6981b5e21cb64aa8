package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The dashed line that anchors a note to the element it comments: server 0 is the note, server
 * 1 the presentation it is anchored to. It has no model element of its own.
 */
public class NoteAnchorPresentation extends JomtPresentation implements INoteAnchorPresentation {

    public static final long serialVersionUID = 5540198273360875611L;

    public NoteAnchorPresentation() {
        super();
    }

    public INotePresentation getNotePresentation() {
        return (INotePresentation) getServer(0);
    }

    public void setNotePresentation(INotePresentation note) {
        setServer(0, note);
    }

    public IUPresentation getTargetPresentation() {
        return getServer(1);
    }

    public void setTargetPresentation(IUPresentation target) {
        setServer(1, target);
    }

    /**
     * The rectangle between the centres of the two ends; just the location while an end is
     * missing.
     */
    public Rectangle2d getBoundsRect() {
        IUPresentation note = getServer(0);
        IUPresentation target = getServer(1);
        if (!(note instanceof IJomtPresentation) || !(target instanceof IJomtPresentation)) {
            return new Rectangle2d(location.x, location.y, 0.0, 0.0);
        }
        Rectangle2d from = ((IJomtPresentation) note).getBoundsRect();
        Rectangle2d to = ((IJomtPresentation) target).getBoundsRect();
        double x = Math.min(from.getCenterX(), to.getCenterX());
        double y = Math.min(from.getCenterY(), to.getCenterY());
        return new Rectangle2d(x, y, Math.abs(to.getCenterX() - from.getCenterX()),
            Math.abs(to.getCenterY() - from.getCenterY()));
    }
}
