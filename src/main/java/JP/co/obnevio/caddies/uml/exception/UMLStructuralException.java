package JP.co.obnevio.caddies.uml.exception;

/**
 * Thrown when a change would break the structure of the model, such as an association end
 * typed by an interface or elements of one association in different namespaces. The message is
 * the resource key of the text shown to the user, e.g. "structural_error.message".
 */
public class UMLStructuralException extends RuntimeException {

    public static final long serialVersionUID = -4529931875092284470L;

    /**
     * Creates the exception.
     *
     * @param key the resource key of the message
     */
    public UMLStructuralException(String key) {
        // The key is kept as the message, and getMessage gives it back for the lookup of the shown
        // text.
        super(key);
    }
}
