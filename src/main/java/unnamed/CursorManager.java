package unnamed;

import java.awt.Cursor;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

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

    /**
     * Returns the cursor the panel shows, its own or the one it takes from its parent.
     */
    public CursorSource getCursorHolder() {
        // The holder gets the cursor the panel shows at the time of the call. Keep it before
        // setting the wait cursor and hand it to setCursorHolder afterwards to put it back.
        return new CursorHolder(component.getCursor());
    }

    /**
     * Makes the panel, and the components in it that set no cursor of their own, show the
     * cursor of the holder.
     */
    public void setCursorHolder(CursorSource holder) {
        component.setCursor(holder.getCursor());
    }

    /**
     * Makes the panel, and the components in it that set no cursor of their own, show the
     * cursor, such as the wait cursor while a long task runs.
     */
    public void setCursor(Cursor cursor) {
        // A null cursor makes the panel show its parent's cursor again, as AWT components do.
        component.setCursor(cursor);
    }

    /**
     * Returns the cursor shown while a long task runs.
     */
    public Cursor getWaitCursor() {
        return Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    }

    /**
     * Returns the cursor shown when no task runs.
     */
    public Cursor getDefaultCursor() {
        return Cursor.getDefaultCursor();
    }

    /**
     * Returns the frame the panel is shown in, the owner of the dialogs opened over it; null
     * while the panel is in no window.
     */
    public Window getFrame() {
        return SwingUtilities.getWindowAncestor(component);
    }
}
