/*
 * Adapts a Swing JFileChooser to FileChooser. Filters go into the wrapped chooser. showDialog
 * opens it over the active window and reports approval, and getSelectedFile then reads the file
 * the chooser kept, so the chooser holds all state between calls.
 */
package unnamed;

import java.awt.KeyboardFocusManager;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * FileChooser on a JFileChooser. The dialog opens over the window that has the focus.
 */
public class FileChooserAdapter implements FileChooser {

    /** The Swing chooser shown; it keeps the filters and the chosen file. */
    protected final JFileChooser chooser;

    public FileChooserAdapter(JFileChooser chooser) {
        this.chooser = chooser;
    }

    public void addFilter(String extension, String description) {
        chooser.addChoosableFileFilter(new ExtensionFileFilter(extension, description));
    }

    public void addFilter(String[] extensions, String description) {
        chooser.addChoosableFileFilter(new ExtensionFileFilter(extensions, description));
    }

    public void setDefaultFilter(String[] extensions, String description) {
        ExtensionFileFilter filter = new ExtensionFileFilter(extensions, description);
        chooser.addChoosableFileFilter(filter);
        // The filter is added to the choosable list and then made the current one, so calling this
        // twice leaves both filters choosable with the second selected.
        chooser.setFileFilter(filter);
    }

    public boolean showDialog() {
        int answer = chooser.showDialog(
                KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), null);
        if (answer != JFileChooser.APPROVE_OPTION) {
            // Clearing the selection on Cancel or error makes getSelectedFile return null after an
            // unapproved dialog, rather than a file left from an earlier run.
            chooser.setSelectedFile(null);
        }
        return answer == JFileChooser.APPROVE_OPTION;
    }

    public File getSelectedFile() {
        return chooser.getSelectedFile();
    }
}
