package unnamed;

import javax.swing.JDesktopPane;

/**
 * A ViewContainer on a desktop pane: the editors opened in it are internal frames of the pane.
 */
public class DesktopContainer implements ViewContainer {

    private final JDesktopPane desktopPane;

    public DesktopContainer(JDesktopPane desktopPane) {
        this.desktopPane = desktopPane;
    }

    /**
     * Returns the desktop pane the editors' internal frames are added to.
     */
    public JDesktopPane getDesktopPane() {
        return desktopPane;
    }
}
