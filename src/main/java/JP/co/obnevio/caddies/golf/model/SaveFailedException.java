package JP.co.obnevio.caddies.golf.model;

/**
 * Thrown when a document cannot be written to its project file: the document is read-only or
 * has no file yet. Failures of the file system itself come as IOException.
 */
public class SaveFailedException extends Exception {

    /**
     * Kept fixed so the exception keeps one serial form.
     */
    public static final long serialVersionUID = -7325508216044519233L;

    /**
     * @param message why the document could not be saved
     */
    public SaveFailedException(String message) {
        super(message);
    }
}
