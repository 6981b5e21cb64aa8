/*
 * Reacts to resizes of the diagram frame by repainting the view, resyncing its scroll bars and
 * firing a "canvas" property change, but only when the canvas size differs from the last size
 * seen.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class CanvasResizeListener extends ComponentAdapter {
    public int lastWidth;
    public int lastHeight;
    private final DiagramView2 view;

    
    CanvasResizeListener(DiagramView2 view) {
        this.view = view;
        // -1 never equals a real component size, so the first resize event always gets through the
        // size check.
        lastWidth = -1;
        lastHeight = -1;
    }

    public void componentResized(ComponentEvent e) {
        if(DiagramView2.getCanvas(view) == null) {
            return;
        }
        int width = DiagramView2.getCanvas(view).getWidth();
        int height = DiagramView2.getCanvas(view).getHeight();
        if(lastWidth == width && lastHeight == height) {
            return;
        }
        lastWidth = width;
        lastHeight = height;
        view.repaintView();
        DiagramView2.refreshScrollBars(view);
        DiagramView2.getControllerOf(view).firePropertyChange("canvas", null, DiagramView2.getCanvas(view));
        if(view.getSelectedEditTool() != null) {
            DiagramView2.getCanvas(view).requestFocus();
            DiagramView2.getCanvas(view).updateBounds();
        }
    }
}
