package JP.co.obnevio.caddies.jomt.api;

/**
 * Thrown by JudeOpenAPI when the current project cannot be saved to its file.
 */
public class FailedToSaveException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param cause why the project could not be saved
     */
    public FailedToSaveException(Throwable cause) {
        // The cause is the transaction, save or I/O failure that stopped the save.
        super(cause);
    }
}
