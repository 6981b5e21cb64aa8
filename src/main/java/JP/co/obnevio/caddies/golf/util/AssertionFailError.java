package JP.co.obnevio.caddies.golf.util;

/**
 * Thrown when the program reaches a state its own logic rules out, such as an impossible branch
 * reported through AppLogger in debug mode. It is an Error, so the many callers of the report
 * methods need neither a catch nor a throws clause.
 */
public class AssertionFailError extends Error {

    /**
     * Kept fixed so the error keeps one serial form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates the error without a message; AppLogger uses it only for its stack trace.
     */
    public AssertionFailError() {
        super();
    }

    /**
     * Creates the error with a message.
     *
     * @param message what went wrong
     */
    public AssertionFailError(String message) {
        super(message);
    }
}
