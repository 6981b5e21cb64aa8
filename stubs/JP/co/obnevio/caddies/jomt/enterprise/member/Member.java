/*
 * STAND-IN for a type of the team server (the server the enterprise functions of the program talk
 * to), which is not available here. Only the members the program calls are declared; the
 * stand-in server JP.co.obnevio.caddies.jomt.enterprise.server.TeamServer hands them out.
 */
package JP.co.obnevio.caddies.jomt.enterprise.member;

/**
 * A member of a team server: a user or a group, known by an id that the permissions of the
 * server's models name.
 */
public class Member {

    private final String id;

    private final String name;

    /**
     * @param id the id of the member on its server
     * @param name the name shown for the member
     */
    public Member(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Returns the id of the member, which the permissions of models name.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the name of the member; for a user, the name the user logs in with.
     */
    public String getName() {
        return name;
    }
}
