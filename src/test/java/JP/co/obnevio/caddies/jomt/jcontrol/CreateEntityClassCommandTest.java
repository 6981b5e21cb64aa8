package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramCanvas;
import unnamed.DiagramView;
import unnamed.NodeUserData;
import unnamed.ProjectManager;
import unnamed.ToolBarWrapper;

/**
 * Adding a class from the class diagram's palette. The palette's Class button selects the
 * Class tool, and a click on the canvas runs "CreateEntityClass" (by name, in an event, the
 * command runs at once); on a new project's class diagram, opened in an
 * editor, it must add a class to the project model, shown on the diagram and drawn on the
 * editor's canvas, in one undoable step.
 */
public class CreateEntityClassCommandTest {

    private UDiagram diagram;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @BeforeEach
    void newProject() throws Exception {
        // Swing state is created and read only on the event thread, so each step goes through
        // invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            diagram = AppWiring.showNewProject();
        });
    }

    @Test
    void theClassButtonAddsAClassShownOnTheDiagram() throws Exception {
        openEditor();
        // The assertions run in a later event-thread task. Anything the button and the mouse
        // clicks posted to the queue has run before they do.
        SwingUtilities.invokeAndWait(() -> {
            classButton().doClick();
            // (40, 40) is a canvas pixel inside the empty diagram.
            clickCanvas(40, 40);
        });
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(1, diagram.getPresentations().size());
            IUPresentation presentation = (IUPresentation) diagram.getPresentations().get(0);
            assertTrue(presentation instanceof IClassifierPresentation);
            UModelElement model = presentation.getModel();
            assertTrue(model instanceof UClass);
            // Class names are numbered from 0, and a second class takes the next free number.
            assertEquals("Class0", model.getNameString());
            // The new class is owned by the project's current model, and it is registered with the
            // document.
            assertSame(ProjectManager.getCurrentModel(), model.getNamespace());
            assertSame(diagram, presentation.getDiagram());
            assertTrue(AppContext.projectManager.getProject().doc.isRegistered(model));
            // A figure must also be drawn, not only a presentation added to the diagram.
            assertTrue(drawsFigureOf(presentation));
        });
    }

    @Test
    void aSecondClassTakesTheNextFreeName() throws Exception {
        openEditor();
        pressClassButton();
        pressClassButton();
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(2, diagram.getPresentations().size());
            IUPresentation second = (IUPresentation) diagram.getPresentations().get(1);
            assertEquals("Class1", second.getModel().getNameString());
        });
    }

    @Test
    void undoTakesTheClassAwayAgain() throws Exception {
        openEditor();
        pressClassButton();
        SwingUtilities.invokeAndWait(() -> {
            // One undo takes back the whole creation: the presentation and the model element
            // together.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(0, diagram.getPresentations().size());
            // A new project's model owns exactly one element, so a count of 1 means the class is
            // gone from the model.
            assertEquals(1, ProjectManager.getCurrentModel().getOwnedElementOwnerships().size());
        });
    }

    @Test
    void withoutAnOpenEditorNothingIsAdded() throws Exception {
        // No editor is opened here, so the command has no diagram to add to. The model keeps its
        // single owned element.
        pressClassButton();
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(0, diagram.getPresentations().size());
            assertEquals(1, ProjectManager.getCurrentModel().getOwnedElementOwnerships().size());
        });
    }

    /**
     * Returns the Class button of the current editor's palette.
     */
    private static AbstractButton classButton() {
        // The button is found by its action command, which is the command name it runs. A missing
        // button fails the test with an AssertionError.
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        JToolBar palette = ((ToolBarWrapper) editor.getModeToolBarWrapper()).getToolBar();
        for (Component c : palette.getComponents()) {
            if (c instanceof AbstractButton
                    && "CreateEntityClass".equals(((AbstractButton) c).getActionCommand())) {
                return (AbstractButton) c;
            }
        }
        throw new AssertionError("no Class button on the palette");
    }

    /**
     * Paints the current editor's canvas and tells whether its figure tree holds a figure of
     * the presentation.
     */
    private static boolean drawsFigureOf(IUPresentation presentation) {
        AppWiring.paintCanvas(200);
        DiagramCanvas canvas = AppContext.viewManager.getCurrentDiagramView().getCanvas();
        // Only the direct children of the root of the canvas's first model are searched.
        for (Object child : canvas.getModels()[0].getRoot().getChildren()) {
            Object data = ((ActionNode) child).getUserData();
            if (data instanceof NodeUserData
                    && ((NodeUserData) data).getPresentation() == presentation) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks the left button on the current editor's canvas.
     */
    private static void clickCanvas(int x, int y) {
        Component canvas = AppContext.viewManager.getCurrentDiagramView().getCanvas();
        // A press followed by a release of the left button, with no modifiers, a click count of 1
        // and no popup trigger. No MOUSE_CLICKED event is sent.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            canvas.dispatchEvent(new MouseEvent(canvas, id, 0L, 0, x, y, 1, false,
                MouseEvent.BUTTON1));
        }
    }

    private void openEditor() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
            command.setTarget(diagram);
            // The editor is opened through the application, so it becomes the current diagram
            // view.
            BaseApplication.getInstance().invokeCommand(command);
        });
    }

    /**
     * Runs the command the way the palette button's action item runs it: by name, in an event.
     */
    private void pressClassButton() throws Exception {
        // The same command event a palette action item fires.
        SwingUtilities.invokeAndWait(() -> BaseApplication.getInstance().invokeCommand(
                new CommandEvent(this, ActionEvent.ACTION_PERFORMED, "CreateEntityClass", null, 0)));
    }
}
