package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera of a diagram editor: the transform between the diagram's (model) coordinates and
 * the pixels of the editor's canvas. The origin is the model point shown at the canvas's top left
 * corner and the scale the number of pixels a model unit takes, so the canvas point (x, y) shows
 * the model point (originX + x / scale, originY + y / scale).
 * <p>
 * The editors attached to the camera are refreshed whenever it moves or zooms.
 */
public class CoordinateTransform {

    private double originX;

    private double originY;

    private double scale = 1.0;

    private List views = new ArrayList();

    /**
     * Creates a camera showing the model origin at scale 1.
     */
    public CoordinateTransform() {
    }

    /**
     * Returns the model x shown at the canvas x.
     */
    public double toModelX(double viewX) {
        // With origin (100, 50) at scale 2, canvas x 40 shows model x 100 + 40 / 2 = 120. The
        // scale is expected to be above 0, since it is divided by here.
        return originX + viewX / scale;
    }

    /**
     * Returns the model y shown at the canvas y.
     */
    public double toModelY(double viewY) {
        return originY + viewY / scale;
    }

    /**
     * Returns the canvas x (in pixels) at which the model x is shown.
     */
    public double convertX(double modelX) {
        // The inverse of toModelX: model x 120 at origin 100 and scale 2 is drawn at canvas x 40.
        return (modelX - originX) * scale;
    }

    /**
     * Returns the canvas y (in pixels) at which the model y is shown.
     */
    public double convertY(double modelY) {
        return (modelY - originY) * scale;
    }

    public double getOriginX() {
        return originX;
    }

    public double getOriginY() {
        return originY;
    }

    public double getScale() {
        return scale;
    }

    /**
     * Shows the model point (x, y) at the canvas's top left corner.
     */
    public void setOrigin(double x, double y) {
        originX = x;
        originY = y;
        refreshViews();
    }

    /**
     * Sets the pixels a model unit takes; the origin stays where it is.
     */
    public void setScale(double scale) {
        // Zooming keeps the model point at the top left corner fixed, not the centre of the
        // canvas.
        this.scale = scale;
        refreshViews();
    }

    /**
     * Moves the camera by the vector, in model units.
     */
    public void translate(Vec2d move) {
        // At scale 2, moving by 10 model units shifts the picture by 20 pixels.
        translate(move.x, move.y);
    }

    /**
     * Moves the camera by (dx, dy) model units.
     */
    public void translate(double dx, double dy) {
        setOrigin(originX + dx, originY + dy);
    }

    /**
     * Refreshes the editor whenever this camera changes, until it is detached.
     */
    public void attachView(DiagramView view) {
        // A view is kept once, so it is refreshed only once per change.
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void detachView(DiagramView view) {
        views.remove(view);
    }

    /**
     * Every attached view is refreshed on each origin or scale change, even when the values did
     * not change.
     */
    private void refreshViews() {
        for (int i = 0; i < views.size(); i++) {
            ((DiagramView) views.get(i)).refresh();
        }
    }
}
