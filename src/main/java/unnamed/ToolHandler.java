package unnamed;

/**
 * Works the edit tools of a diagram editor on its canvas.
 */
public interface ToolHandler {

    /**
     * Returns the canvas the tools work on.
     */
    DiagramCanvas getCanvas();
}
