package JP.co.obnevio.caddies.golf.util;

/**
 * Thrown when the user cancels a step a task needs, such as choosing the file to read; the
 * task then ends without a change.
 */
public class CancelException extends Exception {

    /**
     * Kept fixed so the exception keeps one serial form.
     */
    public static final long serialVersionUID = 3308144521969018326L;

    /**
     * @param message what was cancelled
     */
    public CancelException(String message) {
        super(message);
    }
}
