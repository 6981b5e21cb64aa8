package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;

/**
 * What a diagram editor's canvas draws: the figure tree of the diagram (its DiagramViewElement),
 * seen through the editor's camera. Once detached, as the editor closes, it draws nothing.
 */
public class CanvasModel extends CanvasSource {

    private final DiagramViewInfo info;

    private DiagramViewElement element;

    /**
     * @param info the diagram and the camera of the editor
     * @param element the figure tree of the diagram
     */
    public CanvasModel(DiagramViewInfo info, DiagramViewElement element) {
        this.info = info;
        this.element = element;
    }

    /**
     * Returns the diagram shown, with its type and camera.
     */
    public DiagramViewInfo getDiagram() {
        return info;
    }

    /**
     * Returns the figure tree of the diagram; null once detached.
     */
    public DiagramViewElement getElement() {
        return element;
    }

    public CoordinateTransform getTransform() {
        // The camera is the transform, so panning or zooming the editor changes what is drawn
        // without a new model.
        return info.getCamera();
    }

    public ActionNode getRoot() {
        // Null once detached, so the canvas has no tree to draw.
        return element;
    }

    /**
     * Lets go of the figure tree, so the canvas draws nothing of it any more.
     */
    public void detach() {
        // Only the tree is dropped; getDiagram still returns the diagram and its camera.
        element = null;
    }
}
