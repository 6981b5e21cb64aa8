package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.io.File;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;

/**
 * Base of the commands that write the current project to a file of another format (XMI,
 * XPDL): they take the file, refuse to run without a file or an open project, and report a
 * file that cannot be written.
 */
public abstract class ExportFileCommand extends BaseCommand {

    /** The file to write. */
    protected File file = null;

    /**
     * @param file the file to write; it is replaced if it exists
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Returns the project to write. Without a file, or without an open project with a model,
     * there is none: the result is then 1.
     *
     * @return the current project, or null when nothing is to be written
     */
    protected Project getProjectToWrite() {
        // A missing project manager counts as no open project, so the result is 1 instead of an
        // exception.
        Project project = AppContext.projectManager == null ? null
                        : AppContext.projectManager.getProject();
        // Callers return on null without setting the result again, so the result 1 is set here for
        // all three cases: no file, no project, or a project without a model.
        if (file == null || project == null || project.doc.getModel() == null) {
            setResult(1);
            return null;
        }
        return project;
    }

    /**
     * Tells the user that the file could not be written; the result is 1.
     */
    protected void reportWriteFailure() {
        setResult(1);
        ErrorHandler.showErrorMessage("app", "tell_save_fail.message");
    }
}
