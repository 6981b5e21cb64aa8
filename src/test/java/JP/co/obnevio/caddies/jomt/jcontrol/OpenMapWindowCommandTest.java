/*
 * Runs the map window command through ActionItem and checks the window it opens, the view its
 * model follows, what it paints and whether it hears project changes. Each test first opens a
 * diagram editor or a project, then closes the window with a WINDOW_CLOSING event. The first test
 * shows that closing clears the view manager's map frame, which lets the next test open a new
 * window.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ActionItem;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.ProjectManager;

/**
 * View > Map Window, run as its menu item runs it, shows one map window of the diagram of
 * the current editor; closing the window lets it be opened again.
 */
public class OpenMapWindowCommandTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @Test
    void mapWindowShowsTheCurrentEditorsDiagramOnce() throws Exception {
        // Everything runs on the event thread, so each assertion sees the state the command left
        // behind.
        SwingUtilities.invokeAndWait(() -> {
            UDiagram diagram = AppWiring.showNewProject();
            // An editor for the project's diagram is opened first, so the map has a current
            // diagram view to show.
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setTarget(diagram);
            open.perform();

            runMenuItem("OpenMapWindow");
            JDialog window = AppContext.viewManager.getMapFrame().getWindow();
            assertTrue(window.isVisible());
            assertEquals("Map Window", window.getTitle());
            // The map model follows the view of the current editor, not a copy of it.
            assertSame(AppContext.viewManager.getCurrentDiagramView(),
                    AppContext.viewManager.getMapModel().getDiagramView());

            runMenuItem("OpenMapWindow");
            // A second run reuses the open dialog instead of making another.
            assertSame(window, AppContext.viewManager.getMapFrame().getWindow());

            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            assertTrue(!window.isVisible());
            // Once the window has closed, the view manager holds no map frame.
            assertNull(AppContext.viewManager.getMapFrame());
        });
    }

    @Test
    void theMapPaintsTheFiguresOfTheDiagramScaledDown() throws Exception {
        // The propagator is installed before the class is created, so the map learns of the new
        // figure.
        AppWiring.installChangesPropagator();
        AppWiring.answering(() -> {
            UDiagram diagram = AppWiring.showNewProject();
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setTarget(diagram);
            open.perform();
            // CreateEntityClass puts the class on the diagram, and its presentation is the first
            // one read further down.
            BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                    ActionEvent.ACTION_PERFORMED, "CreateEntityClass", null, 0));
            runMenuItem("OpenMapWindow");
            JDialog window = AppContext.viewManager.getMapFrame().getWindow();
            JComponent panel = (JComponent) window.getContentPane().getComponent(0);
            BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            // The panel paints into an image of its own size, so the map's pixels can be read
            // without a screen.
            panel.paint(image.getGraphics());
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));

            // Where the map puts the class: the diagram and the part shown, fitted less 5 pixels.
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // The map fits the union of the figures and the visible part.
            Rectangle2D bounds = view.getContentBounds();
            bounds.add(view.getViewBounds());
            // Five pixels of margin are left on each side. Example: a 210 by 110 panel and bounds
            // of 400 by 100 give min(200/400, 100/100) = 0.5.
            double scale = Math.min((panel.getWidth() - 10) / bounds.getWidth(),
                    (panel.getHeight() - 10) / bounds.getHeight());
            Rectangle2D box = ((IJomtPresentation) diagram.getPresentations().get(0))
                    .getBoundsRect();
            int inked = 0;
            // A step of 1/scale model units moves one pixel on the map, and the one-unit inset
            // keeps the samples off the box's edge. A model point maps to 5 + (x − minX) × scale.
            for (double x = box.getMinX() + 1; x < box.getMaxX() - 1; x += 1 / scale) {
                for (double y = box.getMinY() + 1; y < box.getMaxY() - 1; y += 1 / scale) {
                    Color c = new Color(image.getRGB((int) (5 + (x - bounds.getX()) * scale),
                            (int) (5 + (y - bounds.getY()) * scale)));
                    // Pixels that are neither white nor much redder than green count as the class
                    // box's ink.
                    if (!c.equals(Color.white) && c.getRed() - c.getGreen() < 60) {
                        inked++;
                    }
                }
            }
            assertTrue(inked > 0, "the class box is blank on the map");
        });
    }

    @Test
    void theMapOfAProjectMadeSinceIsDrawnAnewOnItsChanges() throws Exception {
        // An array, so the lambdas can change the counts: slot 0 counts map changes and slot 1
        // keeps the count heard after Undo.
        int[] changes = {0, 0};
        AppWiring.answering(() -> {
            runMenuItem("CreateNewPrjSeq");
            runMenuItem("OpenMapWindow");
            // The listener is added to the map of the first project. The project made next must
            // still reach this map.
            AppContext.viewManager.getMapModel().addChangeListener(e -> changes[0]++);
            runMenuItem("CreateNewPrjSeq");
            runMenuItem("CreateEntityClass");
            // nothing selected: only the new project's document tells the map of the Undo
            AppContext.viewManager.getCurrentDiagramView().clearSelection();
            // Reset after the class is made, so only the changes from Undo are counted.
            changes[0] = 0;
            runMenuItem("Undo");
            // Taken before the window closes, so events caused by closing are not counted.
            changes[1] = changes[0];
            JDialog window = AppContext.viewManager.getMapFrame().getWindow();
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        });
        // Checked after answering has returned, outside the event-thread work.
        assertTrue(changes[1] > 0, "the map did not hear the new project's change");
    }

    private static void runMenuItem(String command) {
        // The source is the main window's component, as when the menu item is clicked there.
        new ActionItem(command).actionPerformed(
                new ActionEvent(AppContext.viewManager.getMainWindow().getComponent(),
                        ActionEvent.ACTION_PERFORMED, command));
    }
}
