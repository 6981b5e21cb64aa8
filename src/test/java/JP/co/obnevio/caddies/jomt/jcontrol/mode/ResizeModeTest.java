/*
 * Tests that dragging a handle on a diagram editor's canvas resizes a rectangular figure, and that
 * Undo and Redo take the change back and forth. The program is wired once for the class. Each test
 * then gets a new class diagram on the Swing thread, with its first figure selected in the current
 * editor. dragBottomRightHandle turns the figure's corner from model units into canvas pixels
 * through ToolModesTest and drags from there. Menu commands are run by name through the
 * application's command dispatcher.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;

/**
 * A selected class is resized by dragging its bottom right handle on the editor's canvas,
 * and Edit &gt; Undo gives it its size back.
 */
public class ResizeModeTest {

    /**
     * Set on the Swing thread by the per-test setup; the sequence diagram test replaces it with
     * the view that command opens.
     */
    private DiagramView editor;

    private IRectPresentation box;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void aSelectedClassInAnEditor() throws Exception {
        // invokeAndWait makes the diagram and selection on the event thread and returns only when
        // they exist, so the test body never sees a half-built editor.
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
            // A drag is measured in canvas pixels, so the size grows by pixels divided by scale:
            // at scale 2, dragging 40 pixels adds 20 to the width. The tolerance of 1.0 covers
            // rounding the corner to whole pixels.
            double scale = editor.getCoordinateTransform().getScale();
            dragBottomRightHandle(editor, box, 40, 30);
            assertEquals(width + 40 / scale, box.getWidth(), 1.0);
            assertEquals(height + 30 / scale, box.getHeight(), 1.0);
            run("Undo");
            assertEquals(width, box.getWidth(), 0.001);
            assertEquals(height, box.getHeight(), 0.001);
        });
    }

    @Test
    void aClassIsNotMadeSmallerThanItsMinimumAndADragPastItAgainIsNoStep() throws Exception {
        AppWiring.answering(() -> {
            double width = box.getWidth();
            // A drag of 1000 pixels up and left goes far past any size, so both sides stop at the
            // figure's minimum.
            dragBottomRightHandle(editor, box, -1000, -1000);
            assertEquals(box.getMinWidth(), box.getWidth(), 0.001);
            assertEquals(box.getMinHeight(), box.getHeight(), 0.001);
            // If this second drag pushed an undo step, the single Undo below would take back only
            // that step and the width would stay at the minimum.
            dragBottomRightHandle(editor, box, -1000, -1000);
            run("Undo");
            assertEquals(width, box.getWidth(), 0.001);
            // Redo brings back the minimum size before the command below is tried on it.
            run("Redo");
            ResizeCommand command = new ResizeCommand();
            command.setPresentation(box);
            // The width asked for is one below the minimum, and the assertion expects the command
            // to keep the minimum instead.
            command.setSize(box.getMinWidth() - 1, 50);
            BaseApplication.getInstance().invokeCommand(command);
            assertEquals(box.getMinWidth(), box.getWidth(), 0.001);
        });
    }

    @Test
    void theFrameOfAnEmptySequenceDiagramIsMadeNarrowerByItsTopLeftHandle() throws Exception {
        AppWiring.answering(() -> {
            BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
                ActionEvent.ACTION_PERFORMED, "CreateSequenceDiagramFromPrj", null, 0));
            editor = AppContext.viewManager.getCurrentDiagramView();
            IRectPresentation frame = SimpleDiagram.getFramePresentation(editor.getDiagram());
            editor.selectPresentation(frame);
            // The frame is first grown by 100 pixels each way. Dragging its top left corner 50
            // pixels right then narrows it by 50 / scale: a 300 wide frame at scale 1 ends at 250.
            dragBottomRightHandle(editor, frame, 100, 100);
            double width = frame.getWidth();
            Point corner = ToolModesTest.canvasPoint(editor, frame.getLocation());
            ToolModesTest.drag(editor, corner.x, corner.y, corner.x + 50, corner.y + 50);
            assertEquals(width - 50 / editor.getCoordinateTransform().getScale(),
                frame.getWidth(), 1.0);
        });
    }

    /** Presses on the bottom right corner of the box, drags by (dx, dy) pixels, releases. */
    public static void dragBottomRightHandle(DiagramView editor, IRectPresentation box, int dx,
            int dy) {
        // The bottom right corner in model units is location plus width and height.
        Point corner = ToolModesTest.canvasPoint(editor, new Pnt2d(
            box.getLocation().x + box.getWidth(), box.getLocation().y + box.getHeight()));
        ToolModesTest.drag(editor, corner.x, corner.y, corner.x + dx, corner.y + dy);
    }

    /**
     * Sends the named command, such as "Undo", through the application with this test as its
     * source.
     */
    private void run(String command) {
        BaseApplication.getInstance().invokeCommand(
            new CommandEvent(this, ActionEvent.ACTION_PERFORMED, command, null, 0));
    }
}
