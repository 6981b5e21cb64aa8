package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

/**
 * A view of one project.
 */
public interface ProjectView {

    /**
     * Returns the project shown.
     */
    Project getProject();
}
