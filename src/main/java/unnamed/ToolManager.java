package unnamed;

/**
 * Keeps the tool handler of a diagram editor, through which the editor reaches the canvas its
 * tools work on.
 */
public class ToolManager {

    /**
     * Stays null until setToolHandler is called; getToolHandler hands back whatever was set last.
     */
    private ToolHandler toolHandler;

    public void setToolHandler(ToolHandler toolHandler) {
        this.toolHandler = toolHandler;
    }

    /**
     * Returns the tool handler, or null before the editor's canvas is built.
     */
    public ToolHandler getToolHandler() {
        return toolHandler;
    }
}
