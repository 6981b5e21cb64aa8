package unnamed;

import javax.swing.ActionMap;

/**
 * The logic of a diagram editor. Its actions are kept by name in its action map, from which the
 * main window's action manager takes the diagram actions while the editor is current.
 */
public class DiagramView {

    private ActionMap actionMap = new ActionMap();

    /**
     * Returns this editor's actions by name.
     */
    public ActionMap getActionMap() {
        return actionMap;
    }
}
