package unnamed;

/**
 * The tool handler of a diagram editor: its tools work on the editor's one canvas.
 */
public class DefaultToolHandler implements ToolHandler {

    private final DiagramCanvas canvas;

    public DefaultToolHandler(DiagramCanvas canvas) {
        // The canvas is fixed for the handler's whole life and cannot be replaced.
        this.canvas = canvas;
    }

    public DiagramCanvas getCanvas() {
        return canvas;
    }
}
