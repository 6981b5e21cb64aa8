package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.writer.XMLExporter;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.rtf.RtfUtil;
import JP.co.obnevio.caddies.jomt.rtf.RtfWriter;

import java.awt.Desktop;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.RtfExportDialog;

/**
 * Exports the model of the current project as an RTF document (Tool > Export RTF). The export
 * dialog (RtfExportDialog) lets the user tick the packages and name the file; on Create the
 * document of the ticked packages (RtfUtil.getUISelectedPackages), or of the whole model when
 * every package was ticked (XMLExporter.isForWhole), is written by RtfWriter. When the setting
 * "open the document after export" is on, the document is then opened with the program the
 * desktop opens RTF files with.
 */
public class ExportRtfCommand extends BaseCommand {

    /** The setting: open the document after the export. */
    private static final String OPEN_AFTER_EXPORT =
        "ui.export_rtf.group.basic.open_document_after_export";

    /**
     * Shows the export dialog and writes the document chosen. Without an open project nothing
     * is shown, and when the dialog is cancelled nothing is written; both give the result 1, as
     * does a file that cannot be written, which is reported to the user.
     */
    public void execute() {
        Project project = AppContext.projectManager == null ? null
                        : AppContext.projectManager.getProject();
        // A missing project manager, project or model ends the command with result 1 before any
        // dialog is shown.
        if (project == null || project.doc.getModel() == null) {
            setResult(1);
            return;
        }
        Frame owner = (Frame) AppContext.viewManager.getMainWindow().getFrame();
        RtfExportDialog dialog = new RtfExportDialog(owner, null);
        dialog.setVisible(true);
        // The result is read as soon as setVisible returns. 1 means Create, and any other value is
        // a cancel.
        if (dialog.getResult() != 1) {
            setResult(1);
            return;
        }
        File file = new File(dialog.getFileName());
        try {
            // The ticked packages and the whole-model flag are read from RtfUtil and XMLExporter,
            // not from the dialog object.
            new RtfWriter().write(project.doc.getModel(), RtfUtil.getUISelectedPackages(),
                            XMLExporter.isForWhole(), file);
        } catch (IOException e) {
            setResult(1);
            ErrorHandler.showErrorMessage("app", "tell_save_fail.message");
            return;
        }
        // The document is opened only after a write that succeeded, because a failed write returns
        // above.
        if (AppContext.properties.getBooleanWithDefault(OPEN_AFTER_EXPORT)) {
            openDocument(file);
        }
    }

    /*
     * Opens the document with the desktop's program for it. Where the desktop cannot open files
     * (no desktop, or none that opens them) or has no program for RTF, the user is told that the
     * file could not be opened; the document stays written.
     */
    private static void openDocument(File file) {
        try {
            // Checking support first means a headless or limited desktop gives the same message as
            // a failed open.
            if (!Desktop.isDesktopSupported()
                    || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                throw new IOException("The desktop cannot open files");
            }
            // open throws IOException when no program is associated with the file. The
            // RuntimeException branch also covers a file that is missing or a permission that is
            // refused.
            Desktop.getDesktop().open(file);
        } catch (IOException | RuntimeException e) {
            // Only the program's own message: the document is written, no program opens it.
            ErrorHandler.showErrorMessage("app", "tell_open_fail.message");
        }
    }
}
