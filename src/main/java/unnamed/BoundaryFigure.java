package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The icon of a boundary: a circle on the right, joined by a short line to an upright bar on the
 * left.
 */
public class BoundaryFigure extends RectFigureBase {

    private final IRectPresentation presentation;

    private final DrawableShape circle;

    private final SeparatorLine bar;

    private final SeparatorLine link;

    public BoundaryFigure(IRectPresentation presentation) {
        this.presentation = presentation;
        circle = new DrawableShape();
        circle.setShapeType(1);
        bar = new SeparatorLine();
        link = new SeparatorLine();
        ActionNode[] parts = {circle, bar, link};
        for (int i = 0; i < parts.length; i++) {
            addChild(parts[i], true);
            addListener(parts[i]);
        }
    }

    /**
     * The circle takes the right three quarters of the box's width.
     */
    public void refresh() {
        Rectangle2d r = getIconRect(presentation, 4.0 / 3.0);
        double d = r.width * 0.75;
        // Diameter d is three quarters of the width, set against the right edge and centered
        // vertically. Example: with width 40, d = 30 and the circle starts 10 in from the left.
        circle.setBounds(r.x + r.width - d, r.y + (r.height - d) / 2.0, d, d);
        bar.setPoints(new Pnt2d[] {new Pnt2d(r.x, r.y), new Pnt2d(r.x, r.y + r.height)});
        double cy = r.y + r.height / 2.0;
        // The link runs at mid-height from the bar to the circle's left edge.
        link.setPoints(new Pnt2d[] {new Pnt2d(r.x, cy), new Pnt2d(r.x + r.width - d, cy)});
    }
}
