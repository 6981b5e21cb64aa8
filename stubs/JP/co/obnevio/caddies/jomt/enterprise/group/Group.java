/*
 * STAND-IN for a type of the team server (the server the enterprise functions of the program talk
 * to), which is not available here. Only the members the program calls are declared; the
 * stand-in server JP.co.obnevio.caddies.jomt.enterprise.server.TeamServer hands them out.
 */
package JP.co.obnevio.caddies.jomt.enterprise.group;

/**
 * A group of users of a team server. A permission that names the group's id is given to each of
 * its users.
 */
public class Group {

    private final String id;

    private final String name;

    private final String[] users;

    /**
     * @param id the id of the group on its server
     * @param name the name of the group
     * @param users the names of the users in the group; null for none
     */
    public Group(String id, String name, String[] users) {
        this.id = id;
        this.name = name;
        this.users = users;
    }

    /**
     * Returns the id of the group, which the permissions of models name.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the name of the group.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the names of the users in the group, or null when it has none.
     */
    public String[] getUsers() {
        return users == null ? null : users.clone();
    }
}
