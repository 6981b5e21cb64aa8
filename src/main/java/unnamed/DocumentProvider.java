package unnamed;

import java.awt.KeyboardFocusManager;
import java.io.File;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFileChooser;

/**
 * Provides the file a project's document is to be saved to, by asking the user for it in a save
 * chooser that shows the files of the document's format.
 */
public class DocumentProvider implements FileProvider {

    /** The file path of a document not saved yet. */
    private static final String NO_TITLE = "no_title";

    /** The document's present file, proposed in the chooser unless the document has none. */
    private final String fileName;

    private final ModelDocument document;

    /**
     * @param fileName the document's present file, or "no_title"
     * @param document the document to be saved
     */
    public DocumentProvider(String fileName, ModelDocument document) {
        this.fileName = fileName;
        this.document = document;
    }

    /**
     * @return the document to be saved
     */
    public ModelDocument getDocument() {
        return document;
    }

    /**
     * Asks the user where to save the document: a save chooser opened in the work folder, over
     * the window that has the focus, proposing the document's present file and showing the
     * folders and the files of the document's format.
     *
     * @return the file chosen, or null when the user cancelled
     */
    public File getFile() {
        // Opens in the work folder. A proposed file set below moves the chooser to that file's
        // folder.
        JFileChooser chooser = new JFileChooser(AppContext.getWorkDir());
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        Map extensions = document.getDocumentFormat().getExtensionMap();
        // Each filter is both added and made current, so the last one in the map ends up selected;
        // with a map of one entry it is the only filter.
        for (Iterator i = extensions.keySet().iterator(); i.hasNext();) {
            String extension = (String) i.next();
            ExtensionFileFilter filter =
                new ExtensionFileFilter(extension, (String) extensions.get(extension));
            chooser.addChoosableFileFilter(filter);
            chooser.setFileFilter(filter);
        }
        // An unsaved document proposes no file name.
        if (!NO_TITLE.equals(fileName)) {
            chooser.setSelectedFile(new File(fileName));
        }
        // The active window is null when it is not one of this application's; the chooser then has
        // no owner.
        int answer = chooser.showSaveDialog(
            KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
        // Cancelling, closing the chooser and an error all give null.
        if (answer != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        // The file as the user gave it; no extension is added here.
        return chooser.getSelectedFile();
    }
}
