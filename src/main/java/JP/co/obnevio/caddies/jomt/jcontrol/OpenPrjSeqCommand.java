package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.CursorManager;
import unnamed.ErrorHandler;
import unnamed.ProjectFileFilter;
import unnamed.ResourceManager;

/**
 * プロジェクトを開くコマンド (File &gt; Open).
 * <p>
 * The project file is the one given as the argument ("OpenPrjSeq%&lt;path&gt;", from the recent
 * files menu or the platform), or else the one the user chooses among the project files. A
 * changed current project is offered for saving first; then the file is opened (OpenPrjCommand),
 * which closes the current project once the file has been read.
 * </p>
 */
public class OpenPrjSeqCommand extends BaseCommand {

    /** The text that names the project files in the chooser. */
    private static final String PROJECT_FILES = "Project Files";

    /** The path of the project file to open; null lets the user choose it. */
    private String projectPath = null;

    /**
     * @param argument the path of the project file to open
     */
    public void setArgument(String argument) {
        projectPath = argument;
    }

    /**
     * Opens the project file. Nothing changes when the user cancels the chooser or the question
     * about saving, or when the save of the changed project (File &gt; Save) does not complete.
     * The result is that of the open: 1 when the file could not be opened.
     */
    public void execute() {
        File file;
        if (projectPath != null) {
            // A given path is used as it is. A file that is not there fails in OpenPrjCommand with
            // result 1.
            file = new File(projectPath);
        } else {
            file = chooseFile();
            if (file == null) {
                return;
            }
            // Only a file the user chooses moves the work folder; a path given as the argument
            // leaves it as it was.
            AppContext.setWorkDir(file.getParent());
        }

        Project project = AppContext.projectManager.getProject();
        // A project without changes, or no project at all, is opened over without a question.
        if (project != null) {
            if (project.doc.isDirty()) {
                // 0 saves first and 2 cancels. Any other answer closes the project without
                // saving.
                int choice = ErrorHandler.countWarnings("app", "ask_save_file.message");
                if (choice == 0) {
                    executeCommand("SavePrjSeq");
                    // A cancelled or failed save leaves the project changed, and it stays open.
                    if (project.doc.isDirty()) {
                        return;
                    }
                } else if (choice == 2) {
                    return;
                }
            }
        }

        OpenPrjCommand openPrjCommand = new OpenPrjCommand();
        openPrjCommand.setProjectFile(file);
        // Without a current project this is null, and OpenPrjCommand then closes none.
        openPrjCommand.setProjectToClose(project);
        runCommand(openPrjCommand);
        // The result is copied so the caller sees 1 when the file could not be opened.
        setResult(openPrjCommand.getResult());
    }

    /**
     * Lets the user choose a project file in the work folder, among the files ProjectFileFilter
     * accepts: in the native file dialog where the program uses it, else in a Swing chooser.
     *
     * @return the file chosen, or null when the user cancelled
     */
    private File chooseFile() {
        final ProjectFileFilter filter = new ProjectFileFilter();
        // The native dialog is used only when ResourceManager.isMacOS is true; every other
        // platform gets the Swing chooser.
        if (ResourceManager.isMacOS()) {
            Frame window = (Frame) ((CursorManager) AppContext.viewManager
                .getProjectDocument().getFrameHolder()).getFrame();
            FileDialog dialog = new FileDialog(window);
            dialog.setMode(FileDialog.LOAD);
            dialog.setFilenameFilter(filter);
            dialog.setDirectory(AppContext.getWorkDir());
            dialog.setVisible(true);
            // A null file name means the user closed the dialog without choosing.
            if (dialog.getFile() == null) {
                return null;
            }
            // The dialog returns folder and name apart, and they are joined here.
            return new File(dialog.getDirectory(), dialog.getFile());
        }
        JFileChooser chooser = new JFileChooser(AppContext.getWorkDir());
        chooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                // Folders are shown, so the user can move through them.
                return f.isDirectory() || filter.accept(f.getParentFile(), f.getName());
            }

            public String getDescription() {
                return PROJECT_FILES;
            }
        });
        int answer = chooser.showOpenDialog(
            KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
        // Anything other than approval, such as a cancel or an error, counts as no choice.
        if (answer != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }
}
