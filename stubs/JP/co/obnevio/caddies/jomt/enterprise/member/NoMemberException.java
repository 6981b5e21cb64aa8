/*
 * STAND-IN for a type of the team server (the server the enterprise functions of the program talk
 * to), which is not available here. Only the members the program calls are declared; the
 * stand-in server JP.co.obnevio.caddies.jomt.enterprise.server.TeamServer hands them out.
 */
package JP.co.obnevio.caddies.jomt.enterprise.member;

/**
 * Thrown by a team server asked about a member id it does not know.
 */
public class NoMemberException extends Exception {

    /**
     * @param id the member id asked about
     */
    public NoMemberException(String id) {
        super("No such member: " + id);
    }
}
