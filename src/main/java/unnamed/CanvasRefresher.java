package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Rectangle;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Repaints a canvas while a gesture changes the shapes drawn over its figures (the previews of a
 * resize or a drag). Only the part of the canvas the shapes covered before the change and cover
 * after it is painted again, so a drag does not repaint the whole diagram at each step.
 */
public class CanvasRefresher {

    /** The gap around the shapes painted with them, in pixels: their lines and handles. */
    private static final int MARGIN = 8;

    /** Per canvas, the part its shapes covered when prepare was called, in pixels. */
    private static final Map PREPARED = new WeakHashMap();

    /**
     * Notes the part of the canvas its shapes cover now, before a gesture changes them.
     *
     * @param canvas the canvas
     */
    public static void prepare(DiagramCanvas canvas) {
        Rectangle area = getShapeArea(canvas);
        if (area == null) {
            // With no shapes now, any area noted before is dropped, so a later refresh does not
            // use a stale one.
            PREPARED.remove(canvas);
        } else {
            PREPARED.put(canvas, area);
        }
    }

    /**
     * Paints again the part of the canvas its shapes covered when prepare was called and the part
     * they cover now; the whole canvas when prepare was not called since the last refresh.
     *
     * @param canvas the canvas
     */
    public static void refresh(DiagramCanvas canvas) {
        // Removed, so one prepare serves only one refresh. A later refresh without prepare
        // repaints the whole canvas.
        Rectangle before = (Rectangle) PREPARED.remove(canvas);
        Rectangle after = getShapeArea(canvas);
        if (before == null) {
            canvas.repaint();
            return;
        }
        // With no shapes left, only the old area is painted again, which clears the previews.
        Rectangle area = (after == null) ? before : before.union(after);
        canvas.repaint(area);
    }

    /*
     * The box of the shapes drawn over the figures, in the canvas's pixels and widened by the
     * margin; null when there are none or the canvas shows nothing.
     */
    private static Rectangle getShapeArea(DiagramCanvas canvas) {
        CanvasSource[] models = canvas.getModels();
        List shapes = canvas.getShapes();
        if (models.length == 0 || shapes.isEmpty()) {
            return null;
        }
        // Only the first model's camera is used to turn diagram units into pixels.
        CoordinateTransform camera = models[0].getTransform();
        Rectangle area = null;
        for (int i = 0; i < shapes.size(); i++) {
            Rectangle2d bounds = ((ActionNode) shapes.get(i)).getBounds();
            if (bounds == null) {
                continue;
            }
            // Floor on the position and ceil on the size take in partly covered pixels. Example:
            // origin 10, bounds.x 12.3, scale 2 gives x = floor(4.6) = 4; a width of 5.1 gives w =
            // ceil(10.2) = 11.
            int x = (int) Math.floor((bounds.x - camera.getOriginX()) * camera.getScale());
            int y = (int) Math.floor((bounds.y - camera.getOriginY()) * camera.getScale());
            int w = (int) Math.ceil(bounds.width * camera.getScale());
            int h = (int) Math.ceil(bounds.height * camera.getScale());
            // The margin is added on all four sides. Example: x 4, w 11 becomes x -4, w 27.
            Rectangle r = new Rectangle(x - MARGIN, y - MARGIN, w + 2 * MARGIN, h + 2 * MARGIN);
            area = (area == null) ? r : area.union(r);
        }
        return area;
    }
}
