package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

/**
 * ProjectView of the project held by a ProjectModel.
 */
public class ProjectViewImpl implements ProjectView {

    private final ProjectModel model;

    public ProjectViewImpl(ProjectModel model) {
        this.model = model;
    }

    public Project getProject() {
        // This answers the project of the model given at construction; both references are final.
        return model.getProject();
    }
}
