/*
 * STAND-IN for a type of the team server (the server the enterprise functions of the program talk
 * to), which is not available here. Only the members the program calls are declared; the
 * stand-in server JP.co.obnevio.caddies.jomt.enterprise.server.TeamServer hands them out.
 */
package JP.co.obnevio.caddies.jomt.enterprise.permission;

/**
 * The access a member (a user or a group) has to a model of a team server.
 */
public class MemberPermission {

    private final String memberId;

    /**
     * @param memberId the id of the user or group given access
     */
    public MemberPermission(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Returns the id of the user or group given access.
     */
    public String getMemberId() {
        return memberId;
    }
}
