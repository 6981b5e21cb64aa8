package JP.co.obnevio.caddies.golf.model;

/**
 * Thrown when an object that is not a usable entity is given to the model store, for example a
 * null entity to register. It is unchecked because registration is called from everywhere that
 * creates model elements and presentations.
 */
public class BadEntityException extends RuntimeException {

    /**
     * Kept fixed so the exception keeps one serial form.
     */
    public static final long serialVersionUID = 1873290455410127702L;

    /**
     * @param message what was wrong with the entity
     */
    public BadEntityException(String message) {
        super(message);
    }
}
