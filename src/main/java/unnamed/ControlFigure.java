/*
 * Draws a control's icon from two children, a circle and a three-point arrow line, both placed by
 * refresh within the icon rectangle it gets from the presentation.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The icon of a control: a circle with an arrowhead on its top, pointing left.
 */
public class ControlFigure extends RectFigureBase {

    private final IRectPresentation presentation;

    private final DrawableShape circle;

    private final SeparatorLine arrow;

    public ControlFigure(IRectPresentation presentation) {
        this.presentation = presentation;
        circle = new DrawableShape();
        circle.setShapeType(1);
        arrow = new SeparatorLine();
        addChild(circle, true);
        addListener(circle);
        addChild(arrow, true);
        addListener(arrow);
    }

    public void refresh() {
        Rectangle2d r = getIconRect(presentation, 1.0);
        circle.setBounds(r.x, r.y, r.width, r.height);
        double cx = r.x + r.width / 2.0;
        // The arrow's tip is the circle's top centre and its arms reach a sixth of the width back
        // and up and down: a width of 30 gives the points (cx+5, y-5), (cx, y), (cx+5, y+5).
        double size = r.width / 6.0;
        arrow.setPoints(new Pnt2d[] {new Pnt2d(cx + size, r.y - size), new Pnt2d(cx, r.y),
            new Pnt2d(cx + size, r.y + size)});
    }
}
