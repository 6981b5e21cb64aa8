package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import unnamed.AppContext;
import unnamed.BaseCommand;

/**
 * Builds the project tree of a project and shows it in the main window's project pane. The
 * project is set with setProject before the command runs.
 */
public class CreateProjectViewCommand extends BaseCommand {

    /** The project whose tree is built. */
    private Project project;

    /**
     * Sets the project whose tree is built.
     *
     * @param project the project
     */
    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Shows the project's model in the project pane. Without views (the program runs without a
     * main window) there is no pane to show it in.
     */
    public void execute() {
        if (AppContext.viewManager == null || project == null) {
            return;
        }
        AppContext.viewManager.rebuild();
    }
}
