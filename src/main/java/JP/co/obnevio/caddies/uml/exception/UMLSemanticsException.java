package JP.co.obnevio.caddies.uml.exception;

/**
 * Thrown when a change would break a rule of UML semantics, such as two ends of one association
 * with the same name. The message is the resource key of the text shown to the user, e.g.
 * "semantics_error.message". Commands catch it and abort their transaction.
 */
public class UMLSemanticsException extends RuntimeException {

    public static final long serialVersionUID = 2279163517542813744L;

    /**
     * Creates the exception without a message key.
     */
    public UMLSemanticsException() {
        // Without a key, getMessage gives null, so there is no text to look up for the user.
        super();
    }

    /**
     * Creates the exception.
     *
     * @param key the resource key of the message
     */
    public UMLSemanticsException(String key) {
        super(key);
    }
}
