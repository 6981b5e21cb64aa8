package JP.co.obnevio.caddies.jomt.api;

/**
 * Thrown by JudeOpenAPI when the running program has no project open.
 */
public class ProjectNotActiveException extends Exception {

    private static final long serialVersionUID = 1L;

    public ProjectNotActiveException() {
        // No message: saveProject throws it when the project manager holds no project.
        super();
    }
}
