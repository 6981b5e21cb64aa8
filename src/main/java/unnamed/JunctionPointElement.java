/*
 * Gives a junction's figure an empty text and a body filled black, set anew on each layout
 * whatever rectangle it gets.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Color;

/**
 * The figure of a junction: a small filled circle.
 */
public class JunctionPointElement extends RectElementBase {

    public JunctionPointElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected String getText() {
        return "";
    }

    /**
     * Only the body's look is set here; the rectangle r is not read.
     */
    protected void layoutParts(Rectangle2d r) {
        body.setShapeType(1);
        body.setFillColor(new ColorTheme(Color.BLACK));
        body.setFilled(true);
    }
}
