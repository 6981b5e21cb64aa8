/*
 * Draws an interface's icon as a single shape child, the ball, which the constructor adds as a
 * child and as a listener. Each refresh fits the ball to the rectangle that getIconRect gives.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The icon of an interface: a ball (a circle) above the name.
 */
public class InterfaceFigure extends RectFigureBase {

    private final IRectPresentation presentation;

    private final DrawableShape ball;

    public InterfaceFigure(IRectPresentation presentation) {
        this.presentation = presentation;
        ball = new DrawableShape();
        ball.setShapeType(1);
        addChild(ball, true);
        addListener(ball);
    }

    public void refresh() {
        Rectangle2d r = getIconRect(presentation, 1.0);
        // The ball takes exactly that rectangle, so it follows the presentation's size on every
        // refresh.
        ball.setBounds(r.x, r.y, r.width, r.height);
    }
}
