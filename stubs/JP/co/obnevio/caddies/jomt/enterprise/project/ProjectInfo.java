/*
 * STAND-IN for a type of the team server (the server the enterprise functions of the program talk
 * to), which is not available here. Only the members the program calls are declared; the
 * stand-in server JP.co.obnevio.caddies.jomt.enterprise.server.TeamServer hands them out.
 */
package JP.co.obnevio.caddies.jomt.enterprise.project;

/**
 * A project kept on a team server.
 */
public class ProjectInfo {

    private final String name;

    /**
     * @param name the name of the project, unique on its server
     */
    public ProjectInfo(String name) {
        this.name = name;
    }

    /**
     * Returns the name of the project.
     */
    public String getName() {
        return name;
    }
}
