package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.JudeProperties;

/**
 * プログラムを終了するコマンド (File &gt; Exit, and the main window's close button).
 * <p>
 * A changed project is offered for saving first. The recent files and the work folders are then
 * written to the user's settings, where the next start reads them, and the program ends.
 * </p>
 */
public class QuitCommand extends BaseCommand {

    /**
     * Ends the program, unless the user cancels the question about saving or the save does not
     * complete; the program then goes on as it was.
     */
    public void execute() {
        Project project = AppContext.projectManager.getProject();
        // Without a project, or with an unchanged one, the program ends without asking.
        if (project != null && project.doc.isDirty()) {
            // 0 saves first and 2 cancels. Any other answer ends without saving.
            int choice = ErrorHandler.countWarnings("app", "ask_save_file.message");
            if (choice == 0) {
                // The dirty flag is read again right after this call, so the save has finished by
                // the time it returns.
                executeCommand("SavePrjSeq");
                // A cancelled or failed save leaves the project changed, and the program open.
                if (project.doc.isDirty()) {
                    return;
                }
            } else if (choice == 2) {
                return;
            }
        }
        // Settings are written only on the way out. A quit cancelled above writes nothing.
        storeSettings();
        // This is set before System.exit, so anything that runs while the program exits can tell
        // it is ending.
        AppContext.setShuttingDown(true);
        System.exit(0);
    }

    /**
     * Writes what Jude.restoreRecentFiles reads at the next start: the recent project files
     * with their open diagrams, the recent templates and the work folders. The slots beyond the
     * lists are emptied.
     */
    private void storeSettings() {
        JudeProperties properties = AppContext.properties;
        List files = AppContext.projectManager.getRecentFileNames();
        List diagrams = AppContext.projectManager.getRecentFileDirs();
        // The loop runs to the configured limit, not to the list's size, so slots left over from a
        // longer list are emptied. For example, a limit of 5 with 2 files writes slots 0 and 1 and
        // empties slots 2 to 4.
        int limit = properties.getDefaultInt("jude.recent_file_number");
        for (int i = 0; i < limit; i++) {
            boolean used = i < files.size();
            // diagrams is read at the same position, so it needs at least as many entries as
            // files. Files beyond the limit are not written.
            properties.setProperty("jude.recent_file_" + i, used ? (String) files.get(i) : "");
            properties.setProperty("jude.recent_file_" + i + "_opened_diagrams",
                used ? (String) diagrams.get(i) : "");
        }
        List templates = AppContext.projectManager.getRecentTemplates();
        limit = properties.getDefaultInt("jude.recent_template_mm_file_number");
        for (int i = 0; i < limit; i++) {
            properties.setProperty("jude.recent_template_mm_file_" + i,
                i < templates.size() ? (String) templates.get(i) : "");
        }
        properties.setProperty("ui.workdir", AppContext.getWorkDir());
        properties.setProperty("ui.workdir.template.mm", AppContext.getTemplateWorkDir());
        properties.setProperty("ui.javadir", AppContext.getJavaDir());
        properties.store();
    }
}
