package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ActionItem;
import unnamed.AppContext;
import unnamed.ProjectManager;

/**
 * J41: View > Map Window, run as its menu item runs it, shows one map window of the diagram of
 * the current editor; closing the window lets it be opened again.
 */
public class OpenMapWindowCommandTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @Test
    void mapWindowShowsTheCurrentEditorsDiagramOnce() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UDiagram diagram = AppWiring.showNewProject();
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setTarget(diagram);
            open.perform();

            runMenuItem("OpenMapWindow");
            JDialog window = AppContext.viewManager.getMapFrame().getWindow();
            assertTrue(window.isVisible());
            assertEquals("Map Window", window.getTitle());
            assertSame(AppContext.viewManager.getCurrentDiagramView(),
                    AppContext.viewManager.getMapModel().getDiagramView());

            runMenuItem("OpenMapWindow");
            assertSame(window, AppContext.viewManager.getMapFrame().getWindow());

            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            assertTrue(!window.isVisible());
            assertNull(AppContext.viewManager.getMapFrame());
        });
    }

    private static void runMenuItem(String command) {
        new ActionItem(command).actionPerformed(
                new ActionEvent(AppContext.viewManager.getMainWindow().getComponent(),
                        ActionEvent.ACTION_PERFORMED, command));
    }
}
