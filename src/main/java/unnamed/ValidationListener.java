package unnamed;

import java.util.Vector;

/**
 * Receives the messages of a model validation (see
 * JP.co.obnevio.caddies.jomt.jcontrol.ModelValidationCommand) in the order they were given.
 */
public interface ValidationListener {

    /**
     * Adds a message that reports no problem.
     */
    void addInfo(String message);

    /**
     * Adds a message that reports a problem of the model.
     */
    void addError(String message);

    /**
     * Tells whether a problem was reported.
     */
    boolean hasErrors();

    /**
     * Returns every message given, errors and others, in order.
     */
    Vector getMessages();
}
