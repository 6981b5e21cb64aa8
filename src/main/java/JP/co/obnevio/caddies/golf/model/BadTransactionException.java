package JP.co.obnevio.caddies.golf.model;

/**
 * Thrown by the model store when a transaction cannot be used as asked: a transaction is begun
 * while one is already open, or the document is saved while a transaction is still open. The
 * callers answer it by aborting the open transaction.
 */
public class BadTransactionException extends Exception {

    /**
     * Kept fixed so the exception keeps one serial form.
     */
    public static final long serialVersionUID = 4620398671530412587L;

    /**
     * @param message what was wrong with the transaction
     */
    public BadTransactionException(String message) {
        super(message);
    }
}
