/*
 * Opens a new project's class diagram through OpenDiagramEditorCommand and checks the frames on
 * the main window's desktop pane against the view manager's list of editors. Every step that
 * touches Swing runs on the event thread through invokeAndWait. A fresh project is shown before
 * each test. open and desktopFrames are the only ways the tests start an editor and count its
 * frames.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.ModelDocument;
import unnamed.ProjectManager;

/**
 * Opening a diagram. A new project's class diagram is opened the way the program opens it,
 * through OpenDiagramEditorCommand run by the application, and must show as an editor frame in
 * the diagram area of the main window; the editor lasts as long as its frame and its diagram.
 */
public class OpenDiagramEditorCommandTest {

    /**
     * The class diagram of the project shown before each test.
     */
    private UDiagram diagram;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @BeforeEach
    void newProject() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            diagram = AppWiring.showNewProject();
        });
    }

    @Test
    void openingTheClassDiagramShowsAnEditorFrame() throws Exception {
        open();
        SwingUtilities.invokeAndWait(() -> {
            JInternalFrame[] frames = desktopFrames();
            assertEquals(1, frames.length);
            // The frame title is the diagram's name followed by " / Class Diagram".
            assertEquals(diagram.getNameString() + " / Class Diagram", frames[0].getTitle());
            assertTrue(frames[0].isVisible());
            assertTrue(frames[0].isSelected());
            assertSame(diagram, AppContext.viewManager.getCurrentDiagramView().getDiagram());
        });
    }

    @Test
    void aDiagramAlreadyOpenGetsNoSecondEditor() throws Exception {
        open();
        // A second open on the same diagram must reuse the first editor.
        open();
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(1, desktopFrames().length);
            assertEquals(1, AppContext.viewManager.getEditors().size());
        });
    }

    @Test
    void closingTheFrameClosesTheEditor() throws Exception {
        open();
        SwingUtilities.invokeAndWait(() -> {
            // Closing the frame as a user would must drop the editor and leave no current diagram
            // view.
            desktopFrames()[0].doDefaultCloseAction();
            assertEquals(0, AppContext.viewManager.getEditors().size());
            assertNull(AppContext.viewManager.getCurrentDiagramView());
        });
    }

    @Test
    void anEditorWhoseDiagramLeavesTheModelIsClosed() throws Exception {
        open();
        SwingUtilities.invokeAndWait(() -> {
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            // beginTransaction throws a checked exception, which the Runnable lambda cannot
            // declare, so it is rethrown unchecked.
            try {
                doc.beginTransaction();
            } catch (BadTransactionException e) {
                throw new IllegalStateException(e);
            }
            // The diagram is removed from the model inside a transaction; its editor must already
            // be closed once endTransaction returns.
            doc.unregister(diagram);
            doc.endTransaction();
            assertEquals(0, desktopFrames().length);
            assertEquals(0, AppContext.viewManager.getEditors().size());
        });
    }

    private void open() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
            command.setTarget(diagram);
            BaseApplication.getInstance().invokeCommand(command);
        });
    }

    private static JInternalFrame[] desktopFrames() {
        // Frames of the desktop pane in the main window, where diagram editors are shown.
        return AppContext.viewManager.getProjectDocument().getDesktopPane().getAllFrames();
    }
}
