package unnamed;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFrame;

/**
 * Provides a file the user picks to open, in the platform's file dialog over the main frame.
 */
public class FrameView implements FileProvider {

    private final JFrame frame;

    public FrameView(JFrame frame) {
        this.frame = frame;
    }

    /**
     * Shows the dialog and waits for the user.
     *
     * @return the file picked; null when the dialog was cancelled
     */
    public File getFile() {
        // This shares the save dialog's code with only the mode changed, so a cancel also gives
        // null.
        return FrameDialogView.pick(frame, FileDialog.LOAD);
    }
}
