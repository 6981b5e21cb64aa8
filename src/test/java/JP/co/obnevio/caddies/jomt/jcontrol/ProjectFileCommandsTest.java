/*
 * Exercises the File commands of the wired application: new, open from the recent files menu, from
 * the command line and by a named path, and save and save as, along with their failure paths and
 * the compress and backup settings. Every command goes through invoke, which fires a CommandEvent
 * by name, or with a prepared command, inside AppWiring.answering and returns the texts of the
 * message boxes raised. Files go to a temporary folder made for each test. The project lives on in
 * the application context between tests, so most tests start with newProject, and the project is
 * closed after the last one. renameModel is the edit the tests use to mark the project changed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ActionLabel;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.BaseCommand;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.MainWindow;
import unnamed.ModelDocument;
import unnamed.ProjectManager;
import unnamed.ResourceManager;

/**
 * File &gt; New, File &gt; Open (here from the recent files menu) and File &gt;
 * Save and Save As, run as the menus run them, with the wired application; then the error paths
 * and the save settings. Save As is given its file (setTargetFile), so no chooser opens; every
 * message box is answered ("No" to questions) and its text kept.
 */
public class ProjectFileCommandsTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @AfterAll
    static void closeTheProject() throws Exception {
        // Closes the project left open by the last test.
        invoke("ClosePrj", null);
    }

    @Test
    void newProjectIsUntitledWithItsDefaultModel() throws Exception {
        assertEquals(List.of(), invoke("CreateNewPrjSeq", null));

        Project project = AppContext.projectManager.getProject();
        // An untitled project uses "no_title" as its path and as its model's name, and the window
        // title ends with it.
        assertEquals("no_title", project.doc.getFilePath());
        UModel model = ProjectManager.getCurrentModel();
        assertEquals("no_title", model.getNameString());
        assertNotNull(ProjectManager.findDiagram(model));
        assertTrue(title().endsWith("no_title"), title());
    }

    @Test
    void saveAsWritesTheProjectAndListsItInTheRecentFiles() throws Exception {
        newProject();
        renameModel("p1model");
        // The rename marks the document changed, shown by " *" at the end of the title.
        assertTrue(title().endsWith(" *"), title());

        File p1 = dir.resolve("p1" + Project.FILE_EXTENTION).toFile();
        assertEquals(List.of(), saveAs(p1));

        assertTrue(p1.isFile());
        assertEquals(p1.getAbsolutePath(), AppContext.projectManager.getProject().doc.getFilePath());
        assertTrue(title().endsWith(p1.getName()), title());
        // The newest entry comes first in the recent files menu, its text ending with the absolute
        // path.
        assertTrue(recentFilesMenu().getItem(0).getText().endsWith(p1.getAbsolutePath()));
    }

    @Test
    void recentFilesMenuOpensTheSavedProject() throws Exception {
        newProject();
        renameModel("p1model");
        File p1 = dir.resolve("p1" + Project.FILE_EXTENTION).toFile();
        saveAs(p1);
        // p1 is replaced by a new project, so the menu item must load it back from disk.
        newProject();
        assertEquals("no_title", ProjectManager.getCurrentModel().getNameString());

        assertEquals(List.of(), AppWiring.answering(() -> recentFilesMenu().getItem(0).doClick()));

        assertEquals(p1.getAbsolutePath(), AppContext.projectManager.getProject().doc.getFilePath());
        UModel model = ProjectManager.getCurrentModel();
        assertEquals("p1model", model.getNameString());
        assertNotNull(ProjectManager.findDiagram(model));
        assertTrue(title().endsWith(p1.getName()), title());
    }

    @Test
    void aProjectFileNamedOnTheCommandLineIsOpened() throws Exception {
        newProject();
        renameModel("p1model");
        File p1 = dir.resolve("p1" + Project.FILE_EXTENTION).toFile();
        saveAs(p1);
        newProject();

        // wire returns the application object; the path comes after a flag argument and must still
        // be taken as the file to open.
        Jude app = AppWiring.wire();
        AppWiring.answering(() -> app.openFileFromArgs(new String[] {"-Debug", p1.getPath()}));
        // The empty task runs after everything already queued on the event thread, so the open has
        // finished before the checks.
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(p1.getAbsolutePath(), AppContext.projectManager.getProject().doc.getFilePath());
        assertEquals("p1model", ProjectManager.getCurrentModel().getNameString());
    }

    @Test
    void aFileThatIsNoProjectIsReportedAndTheProjectStays() throws Exception {
        newProject();
        Project before = AppContext.projectManager.getProject();
        File text = dir.resolve("text" + Project.FILE_EXTENTION).toFile();
        // The file has the project extension but plain text content, so only the reading can fail.
        Files.writeString(text.toPath(), "not a project");

        assertEquals(List.of(ErrorHandler.getMessage("app", "tell_open_fail.message")),
            invoke("OpenPrjSeq%" + text.getAbsolutePath(), null));
        // The failed open leaves the very same project object, still with its diagram.
        assertSame(before, AppContext.projectManager.getProject());
        assertNotNull(ProjectManager.findDiagram(ProjectManager.getCurrentModel()));

        newProject();
        assertEquals("no_title", ProjectManager.getCurrentModel().getNameString());
    }

    @Test
    void savingIntoAFolderThatCannotBeWrittenIsReported() throws Exception {
        newProject();
        // A file stands where the folder should be, so nothing can be written in it.
        File folder = dir.resolve("folder").toFile();
        Files.writeString(folder.toPath(), "");
        File target = new File(folder, "p" + Project.FILE_EXTENTION);

        // The save reports the failure as one message box.
        assertEquals(List.of(ErrorHandler.getMessage("app", "tell_save_fail.message")),
            saveAs(target));
        // The failed save leaves no file behind.
        assertFalse(target.exists());
    }

    @Test
    void fileNewKeepsTheChangedProjectWhenSavingItFails() throws Exception {
        newProject();
        File folder = dir.resolve("gone").toFile();
        folder.mkdir();
        File file = new File(folder, "p" + Project.FILE_EXTENTION);
        // The project is saved into a folder that is then removed, so its path stays set while the
        // next save cannot write.
        saveAs(file);
        file.delete();
        folder.delete();
        renameModel("unsaved");
        Project before = AppContext.projectManager.getProject();

        // Yes to "save the changes?"; the save then fails, as the file's folder is gone.
        List<String> seen = AppWiring.responding(pane -> JOptionPane.YES_OPTION,
            () -> BaseApplication.getInstance().invokeCommand(new CommandEvent(
                AppContext.viewManager, ActionEvent.ACTION_PERFORMED, "CreateNewPrjSeq", null, 0)));

        // contains rather than equals, since the save question is answered in the same run and may
        // add its own text.
        assertTrue(seen.contains(ErrorHandler.getMessage("app", "tell_save_fail.message")));
        // The save failed, so no new project was made: the same project with its unsaved name
        // remains.
        assertSame(before, AppContext.projectManager.getProject());
        assertEquals("unsaved", ProjectManager.getCurrentModel().getNameString());
    }

    @Test
    void aSecondSaveLeavesTheFilesTheSettingsSay() throws Exception {
        newProject();
        File p2 = dir.resolve("p2" + Project.FILE_EXTENTION).toFile();
        // The backup sits next to the file with ".bak" appended.
        File backup = new File(p2.getPath() + ".bak");
        try {
            // First save: not compressed, backup on; only the uncompressed check follows.
            setSettings(false, true);
            saveAs(p2);
            assertFalse(isCompressed(p2));

            // Second save compressed; the backup holds the previous, uncompressed file.
            setSettings(true, true);
            renameModel("second");
            assertEquals(List.of(), invoke("SavePrjSeq", null));
            assertTrue(isCompressed(p2));
            assertFalse(isCompressed(backup));

            setSettings(false, false);
            // The backup is deleted first, so its absence after the third save shows none was
            // written.
            backup.delete();
            renameModel("third");
            invoke("SavePrjSeq", null);
            assertFalse(isCompressed(p2));
            assertFalse(backup.exists());
            // A successful save clears the changed state.
            assertFalse(AppContext.projectManager.getProject().doc.isDirty());
        } finally {
            // Both settings are removed whatever the assertions do, so later tests run with the
            // defaults.
            AppContext.properties.remove("file.compress_save");
            AppContext.properties.remove("file.create_backup_file_project_file");
        }
    }

    @Test
    void saveAppliesTheTextTypedInPlaceInTheActiveEditor() throws Exception {
        // An array, so the lambda on the event thread can hand the view back.
        DiagramView[] view = new DiagramView[1];
        AppWiring.answering(() -> {
            AppWiring.openNewClassDiagram(1);
            view[0] = AppContext.viewManager.getCurrentDiagramView();
        });
        saveAs(dir.resolve("p" + Project.FILE_EXTENTION).toFile());
        SwingUtilities.invokeAndWait(() -> {
            AppContext.viewManager.getDiagramEditor().setActiveView(view[0], view[0].getCanvas());
            // Starts editing the first editable label on the canvas and types into its field
            // without committing.
            view[0].startEditing((ActionLabel) view[0].getCanvas().getNodes().stream()
                .filter(node -> node instanceof ActionLabel && ((ActionLabel) node).isEditable())
                .findFirst().get());
            view[0].getEditingLabel().getTextField().setText("Order");
        });

        invoke("SavePrjSeq", null);

        SwingUtilities.invokeAndWait(() -> {
            // The save ended the edit and applied "Order" to an owned element, and the document is
            // unchanged afterwards, so the text went in before the file was written.
            assertNull(view[0].getEditingLabel());
            assertNotNull(AppWiring.findOwned("Order"));
            assertFalse(AppContext.projectManager.getProject().doc.isDirty());
        });
    }

    private static void newProject() throws Exception {
        invoke("CreateNewPrjSeq", null);
    }

    private static List<String> saveAs(File file) throws Exception {
        SaveAsPrjCommand command = new SaveAsPrjCommand();
        // With the target file given, the command writes there and no chooser opens.
        command.setTargetFile(file);
        return invoke("SaveAsPrj", command);
    }

    /**
     * Runs a command as a menu item does: by its name, or the command given.
     */
    private static List<String> invoke(String name, BaseCommand command) throws Exception {
        // A null command lets the dispatcher look up the command by name; a given command, such as
        // a prepared SaveAsPrjCommand, is run as it is.
        return AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(new CommandEvent(
            AppContext.viewManager, ActionEvent.ACTION_PERFORMED, name, command, 0)));
    }

    /**
     * Changes the name of the project's model in a transaction, as an editing command would.
     */
    private static void renameModel(String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            UModel model = ProjectManager.getCurrentModel();
            try {
                // beginTransaction can throw a checked exception, which the Runnable cannot pass
                // on, so it is wrapped.
                doc.beginTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The model is prepared before it changes, so the transaction can record it;
            // endTransaction then commits and marks the project changed.
            ModelDocument.prepareForChange(model);
            model.setNameString(name);
            doc.endTransaction();
        });
    }

    private static void setSettings(boolean compress, boolean backup) {
        AppContext.properties.setProperty("file.compress_save", String.valueOf(compress));
        AppContext.properties.setProperty("file.create_backup_file_project_file",
            String.valueOf(backup));
    }

    private static boolean isCompressed(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // Compares the first two bytes with a fixed signature; the second byte is read only
            // when the first matches, and an empty file reads -1 and counts as not compressed.
            return in.read() == 0x1f && in.read() == 0x8b;
        }
    }

    private static String title() {
        return ((JFrame) ((MainWindow) AppContext.viewManager.getCurrent().getView())
            .getComponent()).getTitle();
    }

    private static JMenu recentFilesMenu() {
        JFrame frame = (JFrame) ((MainWindow) AppContext.viewManager.getCurrent().getView())
            .getComponent();
        // The File menu is the first menu of the main window's menu bar.
        JMenu file = frame.getJMenuBar().getMenu(0);
        String label = ResourceManager.getInstance()
            .getString("managementview.menu.file.recent_files.label");
        for (int i = 0; i < file.getItemCount(); i++) {
            // getItem returns null for separators, hence the null check; the submenu is matched by
            // its label from the resource bundle.
            if (file.getItem(i) != null && label.equals(file.getItem(i).getText())) {
                return (JMenu) file.getItem(i);
            }
        }
        // No item carries that label, so the test fails and names it.
        throw new AssertionError("no menu " + label);
    }

}
