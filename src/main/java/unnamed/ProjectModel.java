package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

/**
 * The project a project view shows.
 */
public class ProjectModel {

    private final Project project;

    public ProjectModel(Project project) {
        // The project is fixed for the model's life; null is kept as given.
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
