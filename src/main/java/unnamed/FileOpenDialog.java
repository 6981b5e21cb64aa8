package unnamed;

import javax.swing.JFileChooser;

/**
 * Dialog that opens a project file used as a template, e.g. a mind map template. It shows only
 * project files once the kind of template is set with setFileType.
 */
public class FileOpenDialog extends FileChooserAdapter {

    public FileOpenDialog(FileDialogModel model) {
        // A null directory makes JFileChooser start in the user's default folder.
        super(new JFileChooser(model.getDirectory()));
    }

    /**
     * Sets the kind of project file to open, e.g. "MindMap". The dialog then shows project files
     * under that name and takes it as its title.
     *
     * @param fileType the kind of file, shown to the user
     */
    public void setFileType(String fileType) {
        // The kind becomes the filter's description. Each call adds one more filter, and the
        // filters added before stay choosable.
        setDefaultFilter(new String[] { ExtensionFileFilter.PROJECT_EXTENSION }, fileType);
        // The same text is used as the title, so it is shown to the user twice.
        chooser.setDialogTitle(fileType);
    }
}
