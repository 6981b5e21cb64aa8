package unnamed;

import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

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

    /**
     * Takes the focus from the editor before another one is opened: the selected window of the
     * desktop, the editor's, is deselected. Without an editor (null) nothing changes.
     *
     * @param editor the editor that has the focus, or null
     */
    public void deactivate(EditorWindow editor) {
        JInternalFrame frame = desktopPane.getSelectedFrame();
        // Nothing is deselected when no editor has the focus or when no window of the desktop is
        // selected.
        if (editor == null || frame == null) {
            return;
        }
        try {
            // A veto is logged rather than thrown, so opening the next editor still goes on.
            frame.setSelected(false);
        } catch (PropertyVetoException e) {
            // The window keeps the selection; the new editor takes it when it is selected.
            ErrorHandler.logException(e);
        }
    }

    /**
     * Brings an editor's window to the front of its desktop, restored from its icon, and selects
     * it, which gives the editor the focus.
     *
     * @param frame the window
     */
    public static void select(JInternalFrame frame) {
        // The window comes to the front first, so it stays in front even when a veto stops the
        // rest. A vetoed restore skips the selection, since both share one try.
        frame.moveToFront();
        try {
            frame.setIcon(false);
            frame.setSelected(true);
        } catch (PropertyVetoException e) {
            // The window refused the selection; it stays in front without the focus.
            ErrorHandler.logException(e);
        }
    }
}
