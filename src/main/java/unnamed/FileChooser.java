package unnamed;

import java.io.File;

/**
 * A dialog that lets the user choose a file. Filters are given as file name extensions without the
 * dot, e.g. "png", with the description shown for them.
 */
public interface FileChooser {

    /**
     * Adds a filter that accepts files with the extension.
     */
    void addFilter(String extension, String description);

    /**
     * Adds a filter that accepts files with any of the extensions.
     */
    void addFilter(String[] extensions, String description);

    /**
     * Adds a filter that accepts files with any of the extensions and selects it, so it is the
     * filter in use when the dialog opens.
     */
    void setDefaultFilter(String[] extensions, String description);

    /**
     * Shows the dialog and waits until the user closes it.
     *
     * @return true when the user chose a file, false when the dialog was cancelled
     */
    boolean showDialog();

    /**
     * Returns the file chosen in the last showDialog, or null when none was chosen.
     */
    File getSelectedFile();
}
