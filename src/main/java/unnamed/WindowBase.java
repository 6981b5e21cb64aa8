package unnamed;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Base of the application's top-level windows: holds the Swing frame the window is shown in.
 */
public abstract class WindowBase {

    /** The frame of this window. */
    protected Component frame;

    /** The place of this window where editors are opened; none for a window without one. */
    private ViewContainer viewContainer;

    public WindowBase(JFrame frame) {
        this.frame = frame;
    }

    /**
     * Returns the frame of this window, for use as the owner of dialogs.
     */
    public Component getFrame() {
        return frame;
    }

    /**
     * Returns the holder of the frame's content panel, through which the cursor over the window
     * is shown and the frame is found as the owner of dialogs.
     */
    public CursorManager getCursorManager() {
        // The casts hold only while frame is the JFrame the constructor was given, with a JPanel
        // as its content pane. Any other Component set into the protected field makes this throw
        // ClassCastException. Each call makes a new holder.
        return new CursorManager((JPanel) ((JFrame) frame).getContentPane());
    }

    /**
     * Returns the place of this window where editors are opened, or null when it has none.
     */
    public ViewContainer getViewContainer() {
        return viewContainer;
    }

    public void setViewContainer(ViewContainer viewContainer) {
        this.viewContainer = viewContainer;
    }

    /**
     * Draws the window again, with everything shown in it.
     */
    public void refresh() {
        frame.repaint();
    }
}
