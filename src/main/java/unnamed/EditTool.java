package unnamed;

/**
 * A figure of the canvas that edits something in place, such as the text field over a label
 * whose name is being typed. The canvas keeps the keyboard focus while such a tool is enabled.
 */
public interface EditTool {

    /**
     * Tells whether the tool is editing now.
     */
    boolean isEnabledTool();
}
