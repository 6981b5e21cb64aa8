package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.jomt.AppWiring;

import java.awt.event.ActionEvent;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;

/**
 * Opening every diagram under the package selected in the project tree: the diagrams of the
 * packages it owns open too, and a diagram open already gets no second editor.
 */
public class OpenAllDiagramEditorFromPrjCommandTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @Test
    void everyDiagramUnderTheModelOpensOnce() throws Exception {
        invoke("CreateNewPrjSeq");
        // Row 0 of the project tree is the model; the "FromPrj" commands below act on the selected
        // row, so the package and its diagram go under the model.
        SwingUtilities.invokeAndWait(() -> selectModel());
        invoke("CreatePackageFromPrj");
        invoke("CreateClassDiagramFromPrj");
        // Every frame is closed first so that the count below holds only what the open-all command
        // opens, and the model is selected again so the command starts from it.
        SwingUtilities.invokeAndWait(() -> {
            for (JInternalFrame frame : desktopFrames()) {
                frame.doDefaultCloseAction();
            }
            selectModel();
        });

        invoke("OpenAllDiagramEditorFromPrj");
        // A second run over the same selection must find every diagram open already and add
        // nothing.
        invoke("OpenAllDiagramEditorFromPrj");

        SwingUtilities.invokeAndWait(() -> {
            // Two frames and two editors, one per diagram under the model, after both runs.
            assertEquals(2, desktopFrames().length);
            assertEquals(2, AppContext.viewManager.getEditors().size());
        });
    }

    private static void selectModel() {
        AppContext.projectView.getHost().getComponent().setSelectionRow(0);
    }

    private static JInternalFrame[] desktopFrames() {
        return AppContext.viewManager.getProjectDocument().getDesktopPane().getAllFrames();
    }

    /**
     * Runs the command of that name as a menu item does, on the event thread, answering each
     * message box it shows.
     */
    private static void invoke(String name) throws Exception {
        AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(
            new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED, name, null, 0)));
    }
}
