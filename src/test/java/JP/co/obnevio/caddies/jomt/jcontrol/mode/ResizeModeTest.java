package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;

/**
 * A selected class is resized by dragging its bottom right handle on the editor's canvas,
 * and Edit &gt; Undo gives it its size back.
 */
public class ResizeModeTest {

    private DiagramView editor;

    private IRectPresentation box;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void aSelectedClassInAnEditor() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UDiagram diagram = AppWiring.openNewClassDiagram(1);
            editor = AppContext.viewManager.getCurrentDiagramView();
            box = (IRectPresentation) diagram.getPresentations().get(0);
            editor.selectPresentation(box);
        });
    }

    @Test
    void draggingTheBottomRightHandleResizesTheClassAndUndoRestoresIt() throws Exception {
        AppWiring.answering(() -> {
            double width = box.getWidth();
            double height = box.getHeight();
            double scale = editor.getCoordinateTransform().getScale();
            dragBottomRightHandle(40, 30);
            assertEquals(width + 40 / scale, box.getWidth(), 1.0);
            assertEquals(height + 30 / scale, box.getHeight(), 1.0);
            run("Undo");
            assertEquals(width, box.getWidth(), 0.001);
            assertEquals(height, box.getHeight(), 0.001);
        });
    }

    @Test
    void aClassIsNotMadeSmallerThanItsMinimum() throws Exception {
        AppWiring.answering(() -> {
            dragBottomRightHandle(-1000, -1000);
            assertEquals(box.getMinWidth(), box.getWidth(), 0.001);
            assertEquals(box.getMinHeight(), box.getHeight(), 0.001);
            ResizeCommand command = new ResizeCommand();
            command.setPresentation(box);
            command.setSize(box.getMinWidth() - 1, 50);
            BaseApplication.getInstance().invokeCommand(command);
            assertEquals(box.getMinWidth(), box.getWidth(), 0.001);
        });
    }

    /** Presses on the bottom right corner of the box, drags by (dx, dy) pixels, releases. */
    private void dragBottomRightHandle(int dx, int dy) {
        CoordinateTransform camera = editor.getCoordinateTransform();
        int x = (int) Math.round((box.getLocation().x + box.getWidth() - camera.getOriginX())
            * camera.getScale());
        int y = (int) Math.round((box.getLocation().y + box.getHeight() - camera.getOriginY())
            * camera.getScale());
        mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_DRAGGED, x + dx, y + dy, InputEvent.BUTTON1_DOWN_MASK);
        mouse(MouseEvent.MOUSE_RELEASED, x + dx, y + dy, 0);
    }

    private void mouse(int id, int x, int y, int modifiers) {
        Component canvas = editor.getCanvas();
        canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, x,
            y, 1, false, MouseEvent.BUTTON1));
    }

    private void run(String command) {
        BaseApplication.getInstance().invokeCommand(
            new CommandEvent(this, ActionEvent.ACTION_PERFORMED, command, null, 0));
    }
}
