package JP.co.obnevio.caddies.jomt.api;

/**
 * Thrown by JudeOpenAPI when the program is not running: run() was not called, the start
 * stopped, or quit() has ended it.
 */
public class JudeNotActiveException extends Exception {

    private static final long serialVersionUID = 1L;

    public JudeNotActiveException() {
        // No message: the type alone tells the caller the API is not active.
        super();
    }
}
