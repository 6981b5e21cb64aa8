package unnamed;

import javax.swing.JInternalFrame;

/**
 * The window of an editor opened in a ViewContainer: an internal frame of the main window's
 * desktop pane.
 */
public class FrameWrapper {

    private final JInternalFrame frame;

    public FrameWrapper(JInternalFrame frame) {
        // The frame is kept as given, and getFrame returns that same instance.
        this.frame = frame;
    }

    public JInternalFrame getFrame() {
        return frame;
    }
}
