package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.writer.XMLExporter;
import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.io.IOException;

/**
 * Writes the model of the current project to a file as XMI (XMLExporter).
 */
public class ExportXMICommand extends ExportFileCommand {

    /**
     * Writes the XMI file. Without a file or an open project nothing is written and the result
     * is 1. A file that cannot be written is reported to the user, with the result 1.
     */
    public void execute() {
        // On null, getProjectToWrite has already set the result 1, so nothing more is done here.
        Project project = getProjectToWrite();
        if (project == null) {
            return;
        }
        try {
            // file is not null here, because getProjectToWrite checked it.
            new XMLExporter().export(project.doc.getModel(), file);
        } catch (IOException e) {
            reportWriteFailure();
        }
    }
}
