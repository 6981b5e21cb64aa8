package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.StructureTreeView;

/**
 * Builds the project tree of a project and shows it in the main window's project pane, in place
 * of the tree shown before. The tree follows the changes of the project's document from then on.
 * The project is set with setProject before the command runs.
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
     * Builds the tree of the project's model and shows it. Without views (the program runs
     * without a view manager) there is nothing to show it in.
     */
    public void execute() {
        if (AppContext.viewManager == null) {
            return;
        }
        // The new tree replaces the one shown. setProject must be called first, as project is read
        // here without a check.
        AppContext.viewManager.setProjectTreeView(new StructureTreeView(project.doc));
    }
}
