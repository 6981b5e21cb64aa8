package unnamed;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * Base of the application's top-level windows: holds the Swing frame the window is shown in.
 */
public abstract class WindowBase {

    /** The frame of this window. */
    protected Component frame;

    public WindowBase(JFrame frame) {
        this.frame = frame;
    }

    /**
     * Returns the frame of this window, for use as the owner of dialogs.
     */
    public Component getFrame() {
        return frame;
    }
}
