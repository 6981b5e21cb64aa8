package unnamed;

/**
 * Makes the changes a command makes to the current project in several transactions one step
 * of undo and redo: the transactions ended between begin and end are undone and redone
 * together.
 */
public class CompoundEdit {

    /** The document of the project current at begin; null before begin or without a project. */
    private ModelDocument document;

    /**
     * Starts gathering the transactions of the current project's document. Without a project
     * there is nothing to gather.
     */
    public void begin() {
        // Without a project, document stays null and end does nothing.
        if (AppContext.projectManager == null || AppContext.projectManager.getProject() == null) {
            return;
        }
        document = AppContext.projectManager.getProject().doc;
        document.beginCompoundEdit();
    }

    /**
     * Ends the gathering: the transactions ended since begin become one undoable edit, and the
     * main window's Undo and Redo follow the new state.
     */
    public void end() {
        if (document == null) {
            return;
        }
        document.endCompoundEdit();
        // Clearing the document makes a second end do nothing; a new begin starts a new gathering.
        document = null;
        // Undo and Redo are left as they are when there is no view manager.
        if (AppContext.viewManager != null) {
            AppContext.viewManager.updateUndoState();
        }
    }
}
