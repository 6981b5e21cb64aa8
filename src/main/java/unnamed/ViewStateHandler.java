package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps a diagram editor's canvas in step with the state of its view: when the editor's camera
 * moves, its zoom changes or its canvas is resized, the canvas is drawn again. It is added to an
 * editor (DiagramView.add), whose property changes it then hears.
 */
public class ViewStateHandler implements PropertyChangeListener {

    /**
     * The editor's "camera", "zoomScale" or "canvas" changed: its canvas is redrawn. Changes of
     * the selection are drawn by the figures themselves.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String name = evt.getPropertyName();
        // The source test guards the cast below. Other sources and other names are ignored. A null
        // name, sent when several properties change at once, never matches.
        if (evt.getSource() instanceof DiagramView && ("camera".equals(name)
                || "zoomScale".equals(name) || "canvas".equals(name))) {
            ((DiagramView) evt.getSource()).refresh();
        }
    }
}
