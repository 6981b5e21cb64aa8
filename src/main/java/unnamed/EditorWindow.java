package unnamed;

/**
 * An editor shown in a window of its own in the main window's diagram area, such as a diagram
 * editor. The view manager keeps the open editors and brings one to the front on request.
 */
public interface EditorWindow {

    /**
     * Brings the editor's window to the front of the diagram area and gives it the focus.
     */
    void select();
}
