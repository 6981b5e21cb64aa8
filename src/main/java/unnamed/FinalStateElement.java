/*
 * Draws a final state as its body plus one filled black inner shape that can't be selected, made
 * on the first layout and refitted on each later one.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.Color;

/**
 * The figure of a final state: a ring around a filled circle.
 */
public class FinalStateElement extends RectElementBase {

    private DrawableShape dot;

    public FinalStateElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected String getText() {
        return "";
    }

    protected void layoutParts(Rectangle2d r) {
        body.setShapeType(1);
        // Made only once, so later layouts move the same child instead of adding another.
        if (dot == null) {
            dot = new DrawableShape();
            dot.setShapeType(1);
            dot.setSelectable(false);
            dot.setFillColor(new ColorTheme(Color.BLACK));
            dot.setFilled(true);
            addChild(dot, true);
        }
        // A 20 by 30 box gives an inset of 4, so the dot is 12 by 22 at x+4, y+4.
        double inset = Math.min(r.width, r.height) / 5.0;
        dot.setBounds(r.x + inset, r.y + inset, r.width - 2 * inset, r.height - 2 * inset);
        dot.setDepth(getDepth() - 2);
    }
}
