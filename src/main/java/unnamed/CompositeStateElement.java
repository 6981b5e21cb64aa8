package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The figure of a composite state: a box with rounded corners, the name on the first row over a
 * line that separates it from the substates.
 */
public class CompositeStateElement extends RectElementBase {

    /** Height of the name's row. */
    protected static final double NAME_ROW = 20.0;

    private SeparatorLine separator;

    public CompositeStateElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected Rectangle2d getTextBounds(Rectangle2d r) {
        return new Rectangle2d(r.x, r.y, r.width, Math.min(NAME_ROW, r.height));
    }

    protected void layoutParts(Rectangle2d r) {
        body.setCornerRadius(7.0);
        if (separator == null) {
            separator = addLinePart();
        }
        placeLine(separator, new double[] {r.x, r.y + NAME_ROW, r.x + r.width, r.y + NAME_ROW});
    }
}
