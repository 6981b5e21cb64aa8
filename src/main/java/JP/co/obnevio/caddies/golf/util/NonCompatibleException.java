package JP.co.obnevio.caddies.golf.util;

/**
 * Thrown when a project file cannot be read by this program: the file is not a project file, or
 * it was written with a newer model version than this program knows.
 */
public class NonCompatibleException extends Exception {

    /**
     * Kept fixed so the exception keeps one serial form.
     */
    public static final long serialVersionUID = 5518347410923360874L;

    /**
     * @param message why the file cannot be read
     */
    public NonCompatibleException(String message) {
        super(message);
    }
}
