package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AppContext;
import unnamed.BaseCommand;

/**
 * The command of Edit &gt; Undo: undoes the last change of the current project.
 * <p>
 * The document sends the undone change to its views, and the view manager then has Undo and Redo
 * enabled as the document can undo and redo. While the program is busy nothing happens, as with
 * Redo.
 * </p>
 *
 * @see RedoCommand
 */
public class UndoCommand extends BaseCommand {

    /**
     * Undoes the last change of the current project; without a project nothing happens.
     */
    public void execute() {
        // While the program is busy the command is dropped, not queued, so an undo pressed then
        // never happens later.
        if (AppContext.isBusy()) {
            return;
        }
        AppContext.viewManager.undo();
    }
}
