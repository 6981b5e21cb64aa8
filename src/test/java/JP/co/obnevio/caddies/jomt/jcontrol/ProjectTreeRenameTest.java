package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ActionLabel;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.TreeExpander;

/**
 * A class renamed in place in the project tree, as F2 and Enter do: the diagram shows the new
 * name, and one undo gives the old one back. The root's node is not edited.
 */
public class ProjectTreeRenameTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @Test
    void aClassRenamedInTheTreeIsShownOnTheDiagramAndUndoneInOneStep() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateNewPrjSeq");
            run("CreateEntityClass");
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            UDiagram diagram = view.getDiagram();
            UModelElement cls = ((IUPresentation) diagram.getPresentations().get(0)).getModel();
            JTree tree = AppContext.projectView.getHost().getComponent();
            tree.setSelectionRow(0);
            assertFalse(tree.isEditable());
            TreePath path = new TreePath(
                ((TreeExpander) tree.getModel()).findElementNode(cls).getPath());
            tree.setSelectionPath(path);
            tree.startEditingAtPath(path);
            JTextField field = AppWiring.find(tree, JTextField.class);
            field.setText("Order");
            field.postActionEvent();
            assertFalse(tree.isEditing());
            assertEquals("Order", cls.getNameString());
            assertTrue(shownOn(view, "Order"));
            AppContext.projectManager.getProject().doc.undo();
            assertEquals("Class0", cls.getNameString());
        });
        assertEquals(List.of(), messages);
    }

    private static void run(String command) {
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    private static boolean shownOn(DiagramView view, String text) {
        for (Object node : view.getCanvas().getNodes()) {
            if (node instanceof ActionLabel && text.equals(((ActionLabel) node).getText())) {
                return true;
            }
        }
        return false;
    }
}
