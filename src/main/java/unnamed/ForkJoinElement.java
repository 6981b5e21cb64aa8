package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Color;

/**
 * The figure of a fork or a join: a filled bar, across or upright as its box is.
 */
public class ForkJoinElement extends RectElementBase {

    public ForkJoinElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected String getText() {
        return "";
    }

    protected void layoutParts(Rectangle2d r) {
        // Set on every layout, so the bar is black and filled after each one. Whether it lies
        // across or upright comes only from the box.
        body.setFillColor(new ColorTheme(Color.BLACK));
        body.setFilled(true);
    }
}
