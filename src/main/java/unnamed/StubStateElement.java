package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The figure of a stub state: a short filled bar, the name of the state it stands for under it.
 */
public class StubStateElement extends RectElementBase {

    /** Height of the bar. */
    private static final double BAR = 3.0;

    public StubStateElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected Rectangle2d getTextBounds(Rectangle2d r) {
        // The text starts under the bar. Math.max keeps the height from going negative, so a box 2
        // high leaves a text height of 0.
        return new Rectangle2d(r.x, r.y + BAR, r.width, Math.max(0.0, r.height - BAR));
    }

    protected void layoutParts(Rectangle2d r) {
        // The bar spans the full width at the top and is BAR high.
        body.setBounds(r.x, r.y, r.width, BAR);
        body.setFillColor(new ColorTheme(java.awt.Color.BLACK));
        body.setFilled(true);
    }
}
