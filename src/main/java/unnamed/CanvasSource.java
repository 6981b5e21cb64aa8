package unnamed;

/**
 * What a canvas draws: a tree of figures and the camera it is seen through. A diagram editor's
 * canvas draws the figures of its diagram (a CanvasModel).
 */
public abstract class CanvasSource {

    /**
     * Returns the camera: the transform between the figures' coordinates and the canvas's pixels.
     */
    public abstract CoordinateTransform getTransform();

    /**
     * Returns the root of the figures to draw, or null when there is nothing to draw.
     */
    public abstract ActionNode getRoot();
}
