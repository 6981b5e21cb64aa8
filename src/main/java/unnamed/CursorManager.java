package unnamed;

import javax.swing.JPanel;

/**
 * Holds the panel of a window or view, through which its cursor is shown.
 */
public class CursorManager {

    private JPanel component;

    public CursorManager(JPanel component) {
        this.component = component;
    }

    /**
     * Returns the panel held.
     */
    public JPanel getComponent() {
        return component;
    }
}
