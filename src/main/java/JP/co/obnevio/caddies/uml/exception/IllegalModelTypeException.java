package JP.co.obnevio.caddies.uml.exception;

/**
 * Thrown when a model element is not of a kind an operation accepts, such as a relationship
 * asked to connect elements it cannot connect. It is checked: commands that build or change
 * the model catch it, report it and abort their transaction.
 */
public class IllegalModelTypeException extends Exception {

    /**
     * Fixed, so serialized project data keeps reading back while the class stays compatible.
     */
    public static final long serialVersionUID = -7843517069245637514L;
}
