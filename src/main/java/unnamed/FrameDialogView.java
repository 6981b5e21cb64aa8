package unnamed;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFrame;

/**
 * Provides a file the user names to save to, in the platform's file dialog over the main frame.
 */
public class FrameDialogView implements FileProvider {

    private final JFrame frame;

    public FrameDialogView(JFrame frame) {
        this.frame = frame;
    }

    /**
     * Shows the dialog and waits for the user.
     *
     * @return the file named; null when the dialog was cancelled
     */
    public File getFile() {
        return pick(frame, FileDialog.SAVE);
    }

    /**
     * Shows a modal file dialog over the frame.
     *
     * @param frame the owner of the dialog
     * @param mode FileDialog.LOAD or FileDialog.SAVE
     * @return the file picked; null when the dialog was cancelled
     */
    static File pick(JFrame frame, int mode) {
        FileDialog dialog = new FileDialog(frame);
        dialog.setMode(mode);
        // The dialog is modal, so setVisible returns only once the user has closed it.
        dialog.setVisible(true);
        // A cancelled dialog leaves the file name null. The directory is read only when a name was
        // given.
        if (dialog.getFile() == null) {
            return null;
        }
        return new File(dialog.getDirectory(), dialog.getFile());
    }
}
