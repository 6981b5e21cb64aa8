package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The figure of the termination of a lifeline: a cross in the box, which itself is not drawn.
 */
public class TerminationElement extends RectElementBase {

    private SeparatorLine down;

    private SeparatorLine up;

    public TerminationElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected String getText() {
        return "";
    }

    protected void layoutParts(Rectangle2d r) {
        // The box is not drawn; only the two lines of the cross show.
        body.setDrawStyle(0);
        // The lines are made once, on the first layout; later layouts only move them, so the parts
        // do not pile up.
        if (down == null) {
            down = addLinePart();
            up = addLinePart();
        }
        // Corner to corner both ways, so the cross always fills the box.
        placeLine(down, new double[] {r.x, r.y, r.x + r.width, r.y + r.height});
        placeLine(up, new double[] {r.x, r.y + r.height, r.x + r.width, r.y});
    }
}
