/*
 * STAND-IN for a type of the team server (the server the enterprise functions of the program talk
 * to), which is not available here. Only the members the program calls are declared; the
 * stand-in server JP.co.obnevio.caddies.jomt.enterprise.server.TeamServer hands them out.
 */
package JP.co.obnevio.caddies.jomt.enterprise.user;

import JP.co.obnevio.caddies.jomt.enterprise.member.Member;

/**
 * A user of a team server. Users sort by name and show as their name, as the lists of the group
 * dialog show them.
 */
public class User extends Member implements Comparable {

    /**
     * @param id the id of the user on its server
     * @param name the name the user logs in with
     */
    public User(String id, String name) {
        super(id, name);
    }

    /**
     * Orders users by name, case-sensitively.
     */
    public int compareTo(Object other) {
        return getName().compareTo(((User) other).getName());
    }

    /**
     * Returns the name of the user.
     */
    public String toString() {
        return getName();
    }
}
