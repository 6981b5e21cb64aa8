package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ActionManager;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.MainWindow;
import unnamed.ModelDocument;
import unnamed.ProjectManager;

/**
 * Edit &gt; Undo and Edit &gt; Redo, clicked in the main window's menu with the wired
 * application, and the rules their enabled state follows: the current project's document, and
 * whether a project is loaded at all.
 */
public class UndoRedoCommandTest {

    /**
     * The wiring is static and done once for every test of the class.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @AfterAll
    static void closeTheProject() throws Exception {
        // This closes the project the last test leaves open, so its change to the model goes no
        // further than this class.
        invoke("ClosePrj");
    }

    @Test
    void undoRevertsAChangeAndRedoReappliesIt() throws Exception {
        newProject();
        // A project just made has nothing to undo.
        assertFalse(item("Undo").isEnabled());
        renameModel("changed");
        assertTrue(item("Undo").isEnabled());
        assertFalse(item("Redo").isEnabled());

        // The click runs on the event thread, as Swing requires, and invokeAndWait holds the
        // assertions until it is done.
        SwingUtilities.invokeAndWait(() -> item("Undo").doClick());

        // Undo restores the name a new project's model starts with.
        assertEquals("no_title", ProjectManager.getCurrentModel().getNameString());
        assertFalse(item("Undo").isEnabled());
        assertTrue(item("Redo").isEnabled());

        SwingUtilities.invokeAndWait(() -> item("Redo").doClick());

        assertEquals("changed", ProjectManager.getCurrentModel().getNameString());
        assertTrue(item("Undo").isEnabled());
        assertFalse(item("Redo").isEnabled());
    }

    @Test
    void withoutAProjectNeitherIsEnabledAndANewProjectHasNothingToUndo() throws Exception {
        newProject();
        renameModel("changed");

        // Closing disables both items even though the closed project still had a change to undo.
        invoke("ClosePrj");
        assertFalse(item("Undo").isEnabled());
        assertFalse(item("Redo").isEnabled());

        invoke("CreateNewPrjSeq");
        // The new project's document does not take on the closed project's history.
        assertFalse(item("Undo").isEnabled());
        renameModel("changed again");
        assertTrue(item("Undo").isEnabled());
    }

    /**
     * Closes the project a test before left, so that File &gt; New has no unsaved changes to
     * ask about, and makes a new one.
     */
    private static void newProject() throws Exception {
        invoke("ClosePrj");
        invoke("CreateNewPrjSeq");
    }

    /**
     * Runs a command as a menu item does, by its name.
     */
    private static void invoke(String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> BaseApplication.getInstance().invokeCommand(
            new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED, name, null, 0)));
    }

    /**
     * Changes the name of the project's model in a transaction, as an editing command would.
     */
    private static void renameModel(String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            UModel model = ProjectManager.getCurrentModel();
            try {
                // beginTransaction throws a checked exception, which a Runnable cannot, so it is
                // wrapped; invokeAndWait then reports it as an InvocationTargetException.
                doc.beginTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // prepareForChange comes before the setter, inside the transaction; the undo test
            // depends on the old name coming back.
            ModelDocument.prepareForChange(model);
            model.setNameString(name);
            doc.endTransaction();
        });
    }

    /**
     * The main window's menu item that runs the command.
     */
    private static JMenuItem item(String command) {
        // The cast holds only while the current view is the MainWindow and its component is a
        // JFrame.
        JFrame frame = (JFrame) ((MainWindow) AppContext.viewManager.getCurrent().getView())
            .getComponent();
        return ActionManager.findMenuItem(frame.getJMenuBar(), command);
    }
}
