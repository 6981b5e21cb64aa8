package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The shapes one diagram mode draws over the figures of a canvas while a gesture goes on: a
 * resize rectangle, a dragged line, the ghosts of the lifelines a frame would cover. They are
 * drawn by the canvas among its shapes; clearing them leaves the shapes of other modes.
 */
public class PreviewFigures {

    private final DiagramCanvas canvas;

    /** The shapes of this mode, in the order added. */
    private final List contents = new ArrayList();

    /**
     * @param canvas the canvas the shapes are drawn on
     */
    public PreviewFigures(DiagramCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Draws the shape over the figures.
     */
    public void addContent(DrawableShape shape) {
        // The shape is listed once however often it is added, but it is handed to the canvas on
        // every call.
        if (!contents.contains(shape)) {
            contents.add(shape);
        }
        canvas.addShape(shape);
    }

    /**
     * Stops drawing the shape; one not drawn is left alone.
     */
    public void removeContent(DrawableShape shape) {
        // Only a shape this mode added is taken off the canvas, so shapes of other modes stay
        // drawn.
        if (contents.remove(shape)) {
            canvas.removeShape(shape);
        }
    }

    /**
     * Stops drawing every shape of this mode.
     */
    public void clearContents() {
        for (int i = 0; i < contents.size(); i++) {
            // The shapes are taken out of the canvas's list directly, and the canvas is repainted
            // once for all of them afterwards.
            canvas.getShapes().remove(contents.get(i));
        }
        contents.clear();
        canvas.repaint();
    }
}
