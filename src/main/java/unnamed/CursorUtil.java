package unnamed;

import java.awt.dnd.DragSource;

/**
 * The cursors the diagram editors show during gestures that come from outside the canvas.
 */
public class CursorUtil {

    /**
     * Shows on the canvas the cursor of a drag that may be dropped there (a copy).
     *
     * @param canvas the canvas dragged over
     */
    public static void showDropCursor(DiagramCanvas canvas) {
        // The copy-drop cursor of the platform stays on the canvas until another cursor is set.
        canvas.setCursor(DragSource.DefaultCopyDrop);
    }
}
