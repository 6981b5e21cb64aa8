/*
 * Wraps one File so a JavaFileFilter can judge it; the file is fixed at construction.
 */
package unnamed;

import java.io.File;

/**
 * An entry of the files a JavaFileChooser lists, as its filter is handed it.
 */
public class JavaFileEntry {

    private final File file;

    /**
     * @param file the file of the entry
     */
    public JavaFileEntry(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
