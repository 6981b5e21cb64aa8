package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * The area of a whole diagram, behind all its figures: the box of everything drawn on it. It is
 * not painted itself; the canvas paints the diagram's background.
 */
public class BoxFigure extends DrawableShape {

    /**
     * @param bounds the area
     */
    public BoxFigure(Rectangle2d bounds) {
        super(bounds);
        setDrawStyle(0);
        setHitMode(0);
    }
}
