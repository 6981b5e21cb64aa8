package unnamed;

import java.io.File;

/**
 * An entry of the files a JavaFileChooser lists, as its filter is handed it.
 */
public class JavaFileChooser$1 {

    private final File file;

    /**
     * @param file the file of the entry
     */
    public JavaFileChooser$1(File file) {
        // Kept as given; the filter reads it back through getFile.
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
