/*
 * Checks that creating a new project fills the project tree and that the tree then follows the
 * project document's changes. Every step runs on the Swing event thread through invokeAndWait, so
 * each command or change has finished before the next assertion reads the tree. The test creates
 * the project with the "CreateNewPrjSeq" command, adds a package and renames it in document
 * transactions, then undoes twice. After each step it checks the tree's root and children. The
 * tree() and pkg() helpers look up the current tree component and the package anew on each call
 * instead of holding them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.MainWindow;
import unnamed.ModelDocument;
import unnamed.ProjectManager;

/**
 * The project tree: File &gt; New shows the new project's default model in the
 * project pane, and the tree follows what the project's document adds, changes and removes,
 * undo included.
 */
public class CreateProjectViewCommandTest {

    /**
     * Wires the application context once for all tests of the class; the tests below read the view
     * and project managers through it.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @Test
    void newProjectShowsItsModelAndFollowsItsChanges() throws Exception {
        // The command is sent as the File > New menu would send it, by name with the view manager
        // as source.
        SwingUtilities.invokeAndWait(() -> BaseApplication.getInstance().invokeCommand(
            new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED,
                "CreateNewPrjSeq", null, 0)));
        JFrame frame = (JFrame) ((MainWindow) AppContext.viewManager.getCurrent().getView())
            .getComponent();
        // The project tree component must sit inside the main window's frame, not in a separate
        // window.
        assertSame(frame, SwingUtilities.getWindowAncestor(tree()));
        // The model is taken once; every later check reads this same object after each change.
        TreeModel tree = tree().getModel();
        assertEquals("no_title", tree.getRoot().toString());
        assertEquals(1, tree.getChildCount(tree.getRoot()));
        // The diagram node's text is kept so later checks can compare against it without spelling
        // the diagram's name.
        String diagram = tree.getChild(tree.getRoot(), 0).toString();

        SwingUtilities.invokeAndWait(() -> addPackage("pkg"));
        // The new package is listed before the diagram: with two children, it is at index 0 and
        // the diagram at index 1.
        assertEquals(2, tree.getChildCount(tree.getRoot()));
        assertEquals("pkg", tree.getChild(tree.getRoot(), 0).toString());
        assertEquals(diagram, tree.getChild(tree.getRoot(), 1).toString());

        SwingUtilities.invokeAndWait(() -> rename(pkg(), "renamed"));
        assertEquals("renamed", tree.getChild(tree.getRoot(), 0).toString());

        // The first undo reverses the rename and the second reverses the package's addition, so
        // only the diagram node is left.
        SwingUtilities.invokeAndWait(() -> AppContext.projectManager.getProject().doc.undo());
        SwingUtilities.invokeAndWait(() -> AppContext.projectManager.getProject().doc.undo());
        assertEquals(1, tree.getChildCount(tree.getRoot()));
        assertEquals(diagram, tree.getChild(tree.getRoot(), 0).toString());
    }

    /**
     * Takes index 1 of the model's owned elements as the package that addPackage added.
     */
    private static UModelElement pkg() {
        return (UModelElement) ProjectManager.getCurrentModel().getAllOwnedElements().get(1);
    }

    private static JTree tree() {
        return AppContext.viewManager.getProjectTreeView().getHost().getComponent();
    }

    /**
     * Renames an element in a transaction, as an editing command would.
     */
    private static void rename(UModelElement element, String name) {
        // beginTransaction throws a checked exception, so it is wrapped to let the helper run
        // inside a Runnable lambda.
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The element is prepared before its name changes, and the undo in the test then reverses
        // the rename.
        ModelDocument.prepareForChange(element);
        element.setNameString(name);
        doc.endTransaction();
    }

    /**
     * Adds a package to the project's model in a transaction, as an editing command would.
     */
    private static void addPackage(String name) {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        UModel model = ProjectManager.getCurrentModel();
        try {
            doc.beginTransaction();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The package and its ownership link are joined both ways: the model gets the ownership,
        // and the package gets it as its namespace ownership.
        UPackageImp pkg = new UPackageImp();
        pkg.setNameString(name);
        UElementOwnershipImp ownership = new UElementOwnershipImp();
        ownership.setNamespace(model);
        ownership.setOwnedElement(pkg);
        // The model, not the package, is prepared, because the model's owned elements are what
        // change.
        ModelDocument.prepareForChange(model);
        model.addOwnedElementOwnership(ownership);
        pkg.setNamespaceOwnership(ownership);
        // Both new objects are registered with the document before the transaction ends.
        doc.register(pkg);
        doc.register(ownership);
        doc.endTransaction();
    }
}
