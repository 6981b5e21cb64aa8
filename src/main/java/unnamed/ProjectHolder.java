package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

/**
 * Something that holds the current project in place of ProjectManager2's own: when
 * ProjectManager2 has a holder, getProject answers the holder's project.
 */
public interface ProjectHolder {

    /**
     * @return the project held, or null when there is none
     */
    public Project getProject();
}
