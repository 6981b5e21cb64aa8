package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.writer.XMLExporter;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.io.File;
import java.io.IOException;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;

/**
 * Writes the model of the current project to a file as XMI (XMLExporter).
 */
public class ExportXMICommand extends BaseCommand {

    /** The file to write. */
    private File file = null;

    /**
     * @param file the file to write; it is replaced if it exists
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Writes the XMI file. Without a file or an open project nothing is written and the result
     * is 1. A file that cannot be written is reported to the user, with the result 1.
     */
    public void execute() {
        Project project = AppContext.projectManager == null ? null
                        : AppContext.projectManager.getProject();
        if (file == null || project == null || project.doc.getModel() == null) {
            setResult(1);
            return;
        }
        UModel model = project.doc.getModel();
        try {
            new XMLExporter().export(model, file);
        } catch (IOException e) {
            setResult(1);
            ErrorHandler.showErrorMessage("app", "tell_save_fail.message");
        }
    }
}
