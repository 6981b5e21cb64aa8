package unnamed;

/**
 * What a FileOpenDialog starts from: the folder it shows first.
 */
public class FileDialogModel {

    /**
     * Handed to JFileChooser as is; null makes it open the user's default folder.
     */
    private final String directory;

    /**
     * @param directory path of the folder the dialog shows first; null for the user's default
     *            folder
     */
    public FileDialogModel(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }
}
