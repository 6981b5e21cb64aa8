package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * Thrown by a controller asked to create an element from property values that do not describe
 * one (a missing owner, a value of the wrong kind).
 */
public class IllegalParameterException extends Exception {

    /**
     * Kept fixed so the serialized form of the exception stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param message what is wrong with the values
     */
    public IllegalParameterException(String message) {
        super(message);
    }
}
