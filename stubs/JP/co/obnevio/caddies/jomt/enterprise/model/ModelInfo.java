/*
 * STAND-IN for a type of the team server (the server the enterprise functions of the program talk
 * to), which is not available here. Only the members the program calls are declared; the
 * stand-in server JP.co.obnevio.caddies.jomt.enterprise.server.TeamServer hands them out.
 */
package JP.co.obnevio.caddies.jomt.enterprise.model;

import JP.co.obnevio.caddies.jomt.enterprise.permission.MemberPermission;

/**
 * A model kept in a project of a team server, with the members that may use it.
 */
public class ModelInfo {

    private final String name;

    private final MemberPermission[] permissions;

    /**
     * @param name the name of the model
     * @param permissions the members that may use it
     */
    public ModelInfo(String name, MemberPermission[] permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    /**
     * Returns the name of the model.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the members that may use the model.
     */
    public MemberPermission[] getPermissions() {
        return permissions.clone();
    }
}
