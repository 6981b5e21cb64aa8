package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * A canvas source over an area of a diagram with no figures of its own: it shows the area as a
 * blank sheet, through a camera of its own that starts at the area's top left corner at scale 1.
 */
public class DefaultCanvasSource extends CanvasSource {

    private final CoordinateTransform transform = new CoordinateTransform();

    private final ActionNode root;

    /**
     * @param bounds the area to show, in the diagram's coordinates
     */
    public DefaultCanvasSource(Rectangle2d bounds) {
        // The root figure spans exactly the given area.
        root = new BoxFigure(bounds);
        // The area's top left corner is shown at canvas pixel (0, 0); with scale 1, one pixel is
        // one model unit.
        transform.setOrigin(bounds.getX(), bounds.getY());
    }

    public CoordinateTransform getTransform() {
        return transform;
    }

    public ActionNode getRoot() {
        return root;
    }
}
