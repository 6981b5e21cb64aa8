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

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ActionLabel;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.TreeExpander;

/**
 * A class renamed in place in the project tree, as F2 and Enter do: the diagram shows the new
 * name, and one undo gives the old one back. The root's node is not edited. A name another
 * class has is refused once, the refusal shown with no change left open.
 */
public class ProjectTreeRenameTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    /** A new project, whose File > New asks nothing, for each test to begin with. */
    @BeforeEach
    void newProject() throws Exception {
        // Run while answering, so any question File > New might ask gets an answer.
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
    }

    @Test
    void aClassRenamedInTheTreeIsShownOnTheDiagramAndUndoneInOneStep() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateEntityClass");
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            UDiagram diagram = view.getDiagram();
            UModelElement cls = ((IUPresentation) diagram.getPresentations().get(0)).getModel();
            JTree tree = AppContext.projectView.getHost().getComponent();
            // With the root's row selected the tree is not editable, so the root's name cannot be
            // changed.
            tree.setSelectionRow(0);
            assertFalse(tree.isEditable());
            renameInTree(cls, "Order");
            // Enter ended the edit.
            assertFalse(tree.isEditing());
            assertEquals("Order", cls.getNameString());
            assertTrue(shownOn(view, "Order"));
            // One undo brings back the default name, so the rename was a single step.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals("Class0", cls.getNameString());
        });
        // An empty list means no message box appeared.
        assertEquals(List.of(), messages);
    }

    @Test
    void aTakenNameTypedInTheTreeIsRefusedOnceWithNoTransactionOpen() throws Exception {
        boolean[] open = new boolean[1];
        List<String> messages = AppWiring.responding(pane -> {
            // While the refusal is up the focus goes back to the tree, which may apply changes.
            open[0] = AppContext.projectManager.getProject().doc.isInTransaction();
            return JOptionPane.OK_OPTION;
        }, () -> {
            run("CreateEntityClass");
            // The second class gets the default name Class1.
            run("CreateEntityClass");
            UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            UModelElement cls = ((IUPresentation) diagram.getPresentations().get(1)).getModel();
            // The name Class0 is already held by the first class.
            renameInTree(cls, "Class0");
            assertEquals("Class1", cls.getNameString());
        });
        // Exactly one refusal was shown.
        assertEquals(1, messages.size());
        assertFalse(open[0]);
    }

    /** Selects the element's node, edits its name in place, types the name and presses Enter. */
    private static void renameInTree(UModelElement element, String name) {
        JTree tree = AppContext.projectView.getHost().getComponent();
        TreePath path = new TreePath(
            ((TreeExpander) tree.getModel()).findElementNode(element).getPath());
        tree.setSelectionPath(path);
        tree.startEditingAtPath(path);
        JTextField field = AppWiring.find(tree, JTextField.class);
        field.setText(name);
        // Fires the field's action as Enter does.
        field.postActionEvent();
    }

    private static void run(String command) {
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    private static boolean shownOn(DiagramView view, String text) {
        for (Object node : view.getCanvas().getNodes()) {
            // Only an exact match counts; a label holding more text than this does not.
            if (node instanceof ActionLabel && text.equals(((ActionLabel) node).getText())) {
                return true;
            }
        }
        return false;
    }
}
