package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.BaseCommand;
import unnamed.ProjectActions;

/**
 * The command of Edit &gt; Redo: redoes the last undone change of the current project.
 * <p>
 * The document sends the redone change to its views, and the view manager then has Undo and Redo
 * enabled as the document can undo and redo.
 * </p>
 *
 * @see UndoCommand
 */
public class RedoCommand extends BaseCommand {

    /**
     * Redoes the last undone change of the current project, through the project actions; without
     * a project, or while the program is busy, nothing happens.
     */
    public void execute() {
        // Every check, such as for a project or a busy program, is left to ProjectActions. This
        // command adds none.
        ProjectActions.getInstance().redo();
    }
}
