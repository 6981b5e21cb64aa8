/*
 * STAND-IN for a type of the team server (the server the enterprise functions of the program talk
 * to), which is not available here. Only the members the program calls are declared; the
 * stand-in server JP.co.obnevio.caddies.jomt.enterprise.server.TeamServer hands them out.
 */
package JP.co.obnevio.caddies.jomt.enterprise.project;

/**
 * Thrown by a team server asked about a project it does not keep.
 */
public class NoProjectException extends Exception {

    /**
     * @param projectName the name of the project asked about
     */
    public NoProjectException(String projectName) {
        super("No such project: " + projectName);
    }
}
