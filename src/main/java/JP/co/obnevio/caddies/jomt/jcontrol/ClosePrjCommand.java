package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import unnamed.AppContext;
import unnamed.BaseCommand;

/**
 * プロジェクトを閉じるコマンド.
 * <p>
 * Closes a project without asking: its views are emptied, it stops being the current project
 * and its document is disposed of. A caller that wants unsaved changes kept asks the user first,
 * as CreateNewPrjSeqCommand does.
 * </p>
 */
public class ClosePrjCommand extends BaseCommand {

    /** The project to close; null closes the current project. */
    private Project project = null;

    /**
     * @param project the project to close
     */
    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Closes the project set, or else the current one; without either nothing happens.
     */
    public void execute() {
        // A project set here takes precedence over the current one, so a caller can close a
        // project that is not the one shown.
        Project target = project;
        if (target == null) {
            target = AppContext.projectManager.getProject();
        }
        if (target == null) {
            return;
        }
        // The views are emptied while the project is still the current one, so they let go of
        // its document.
        AppContext.viewManager.clear();
        AppContext.projectManager.removeProject(target);
        // The document is disposed of only after the project is removed, so the manager never
        // hands out a current project whose document is gone.
        target.doc.dispose();
        // The title is refreshed after the removal, so it no longer names the closed project.
        AppContext.viewManager.updateTitle();
        // Without a current project there is nothing to undo or redo.
        AppContext.viewManager.updateUndoState();
    }
}
