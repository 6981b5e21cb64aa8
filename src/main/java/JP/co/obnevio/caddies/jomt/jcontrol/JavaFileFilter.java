package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * The filter of the files a JavaFileChooser lists: OpenJavaFileCommand gives the chooser one
 * that lets in the names ending in ".java". The chooser hands it each file as a
 * JavaFileEntry entry; folders are always listed.
 */
public abstract class JavaFileFilter {

    /**
     * Tells whether the file of the entry is listed.
     *
     * @param entry the entry of the file (a JavaFileEntry)
     * @return true to list the file
     */
    public abstract boolean accept(Object entry);

    /**
     * Returns the text the chooser shows for the filter, such as "Java files (*.java)".
     */
    public abstract String getDescription();
}
