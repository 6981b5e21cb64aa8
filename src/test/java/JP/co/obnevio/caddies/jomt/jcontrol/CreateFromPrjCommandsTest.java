/*
 * Runs the project tree's popup commands by name through BaseApplication and checks the model, the
 * tree model (a TreeExpander), the selection and the open diagram editor. Before each test, a new
 * project is made with CreateNewPrjSeq and the tree's first row is selected, so the commands act
 * on that node. invoke returns the texts of the message boxes shown: an empty list means the
 * command succeeded without a dialog, and a one-element list carries the error expected.
 * twoPackagesNamed is package-visible and is also used by CreateInstanceCommandsTest.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.ModelDocument;
import unnamed.NodeUserData;
import unnamed.ProjectManager;
import unnamed.ResourceManager;
import unnamed.TreeExpander;

/**
 * Elements and diagrams added from the project tree's popup, run as its items run
 * them (by name, on the element selected in the tree), on a new project; then the rules they
 * rest on: a name taken already is followed by the next one, and a read-only package gets no
 * diagram but the program's message.
 */
public class CreateFromPrjCommandsTest {

    /**
     * Runs once for the class, so every test shares one wired application.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProjectWithItsModelSelected() throws Exception {
        invoke("CreateNewPrjSeq");
        // Row 0 is the tree's top node, which holds the project's model, so commands that need a
        // tree selection place new elements in the model.
        SwingUtilities.invokeAndWait(() -> tree().setSelectionRow(0));
    }

    @Test
    void packageAddedFromTheTreeIsInTheModelAndTheTreeUntilUndone() throws Exception {
        assertEquals(List.of(), invoke("CreatePackageFromPrj"));

        SwingUtilities.invokeAndWait(() -> {
            // The first package in a new model is named Package0. It must appear in the tree and
            // become the project view's selection, and one undo removes it from both.
            UPackage created = ownedPackage("Package0");
            assertNotNull(created);
            assertNotNull(treeModel().findElementNode(created));
            assertSame(created, AppContext.projectView.getSelectedModel());

            AppContext.projectManager.getProject().doc.undo();
            assertNull(ownedPackage("Package0"));
            assertNull(treeModel().findElementNode(created));
        });
    }

    @Test
    void anActorAddedToAPackageFromTheTreeIsTheNodeSelected() throws Exception {
        // The package just created becomes the selection, so the actor is created inside it:
        // Actor0, whose namespace is Package0.
        invoke("CreatePackageFromPrj");
        assertEquals(List.of(), invoke("CreateActorFromPrj"));

        SwingUtilities.invokeAndWait(() -> {
            UModelElement selected = AppContext.projectView.getSelectedModel();
            assertTrue(selected != null && "Actor0".equals(selected.getNameString())
                && selected.getNamespace() == ownedPackage("Package0"), String.valueOf(selected));
        });
    }

    @Test
    void aNameTakenAlreadyIsFollowedByTheNextNumber() throws Exception {
        // Package0 is created directly in its own transaction, so the command's first choice of
        // name is already taken.
        SwingUtilities.invokeAndWait(() -> {
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            try {
                doc.beginTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            SimplePackage taken = new SimplePackage(doc);
            taken.createPackage(ProjectManager.getCurrentModel());
            taken.setName("Package0");
            doc.endTransaction();
        });

        invoke("CreatePackageFromPrj");

        SwingUtilities.invokeAndWait(() -> {
            // The command therefore falls through to the next number, Package1. ensureWellFormed
            // is then run on the model holding both packages.
            assertNotNull(ownedPackage("Package0"));
            assertNotNull(ownedPackage("Package1"));
            ProjectManager.getCurrentModel().ensureWellFormed();
        });
    }

    @Test
    @Timeout(60)
    void aModelHoldingTwoPackagesOfOneNameGetsNoDiagramButTheMessage() throws Exception {
        // Two packages named Twin are put in the model, and the count of owned elements is taken
        // first. The command must show semantics_error.message and add nothing, so the count stays
        // the same. The 60-second timeout fails the test if the command does not return.
        SwingUtilities.invokeAndWait(() -> twoPackagesNamed("Twin"));
        int before = ProjectManager.getCurrentModel().getAllOwnedElements().size();

        assertEquals(List.of(ResourceManager.getInstance().getString("semantics_error.message")),
            invoke("CreateClassDiagramFromPrj"));

        SwingUtilities.invokeAndWait(() -> assertEquals(before,
            ProjectManager.getCurrentModel().getAllOwnedElements().size()));
    }

    /** Puts two packages of the name in the current model, as a project file may hold them. */
    static void twoPackagesNamed(String name) {
        // Both packages are made and named inside one transaction on the current model's document.
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < 2; i++) {
            SimplePackage twin = new SimplePackage(doc);
            twin.createPackage(ProjectManager.getCurrentModel());
            twin.setName(name);
        }
        doc.endTransaction();
    }

    @Test
    void classDiagramAddedFromTheTreeIsInTheModelAndOpens() throws Exception {
        assertEquals(List.of(), invoke("CreateClassDiagramFromPrj"));

        SwingUtilities.invokeAndWait(() -> {
            // The class diagram's name is the resource label followed by "1". The activity diagram
            // tests below expect "0" instead.
            String name =
                ResourceManager.getInstance().getString("uml.class_diagram.label") + "1";
            UDiagram created = (UDiagram) AppWiring.findOwned(name);
            assertNotNull(created);
            // The diagram type is "Class Diagram", and the newest frame's title joins the name and
            // the type with " / ".
            assertEquals("Class Diagram", created.getDiagramType());
            assertNotNull(treeModel().findElementNode(created));
            assertSame(created, AppContext.viewManager.getCurrentDiagramView().getDiagram());
            JInternalFrame[] frames =
                AppContext.viewManager.getProjectDocument().getDesktopPane().getAllFrames();
            assertTrue(frames.length > 0);
            assertEquals(name + " / Class Diagram", frames[0].getTitle());
        });
    }

    @Test
    void activityDiagramAddedFromTheTreeOpensAndStaysCurrentWhenTheTreeIsRebuilt()
            throws Exception {
        assertEquals(List.of(), invoke("CreateActivityDiagramFromPrj"));
        String name = ResourceManager.getInstance().getString("uml.activity_diagram.label") + "0";

        SwingUtilities.invokeAndWait(() -> {
            UDiagram created = (UDiagram) AppWiring.findOwned(name);
            assertNotNull(((UActivityDiagram) created).getStateMachine().getTop());
            // refresh rebuilds the tree, and the current diagram view must still show the diagram
            // just created.
            AppContext.viewManager.refresh();
            assertSame(created, AppContext.viewManager.getCurrentDiagramView().getDiagram());
        });
        // Edit > Undo takes the diagram away again.
        assertEquals(List.of(), invoke("Undo"));
        SwingUtilities.invokeAndWait(() -> assertNull(AppWiring.findOwned(name)));
    }

    @Test
    void anActivityDiagramAddedFromTheTreeIsShownOnceAfterSaveAndReopen(@TempDir Path dir)
            throws Exception {
        File file = dir.resolve("activity" + Project.FILE_EXTENTION).toFile();
        String name = ResourceManager.getInstance().getString("uml.activity_diagram.label") + "0";
        invoke("CreateActivityDiagramFromPrj");
        assertEquals(List.of(), AppWiring.answering(() -> AppWiring.saveCloseAndReopen(file)));

        SwingUtilities.invokeAndWait(() -> {
            UModelElement reopened = AppWiring.findOwned(name);
            // Walks every tree node in preorder and counts those whose NodeUserData points at the
            // reopened diagram. Exactly one such node must exist.
            int shown = 0;
            Enumeration nodes =
                ((DefaultMutableTreeNode) treeModel().getRoot()).preorderEnumeration();
            while (nodes.hasMoreElements()) {
                Object data = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
                if (data instanceof NodeUserData
                        && ((NodeUserData) data).getElement() == reopened) {
                    shown++;
                }
            }
            assertEquals(1, shown);
        });
    }

    @Test
    void aDiagramAddedWithADiagramSelectedGoesToThePackageItIsIn() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Selects the node of the model's existing diagram. The new class diagram must still
            // go into the model, which is the namespace holding the selected diagram.
            UDiagram selected = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            tree().setSelectionPath(new TreePath(treeModel().findElementNode(selected).getPath()));
        });

        invoke("CreateClassDiagramFromPrj");

        SwingUtilities.invokeAndWait(() -> assertSame(ProjectManager.getCurrentModel(),
            AppWiring.findOwned(
                ResourceManager.getInstance().getString("uml.class_diagram.label") + "1")
                .getNamespace()));
    }

    @Test
    void aReadOnlyPackageGetsNoDiagramButTheMessage() throws Exception {
        // A one-element array, so the lambda can store the count for the assertion after it.
        final int[] before = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            UModel model = ProjectManager.getCurrentModel();
            ((UModelElementImp) model).readOnly = true;
            before[0] = model.getAllOwnedElements().size();
        });

        List<String> messages = invoke("CreateClassDiagramFromPrj");

        // This message comes from the application resources, whereas semantics_error.message comes
        // from ResourceManager.getInstance().
        assertEquals(List.of(ResourceManager.getAppResources().getString(
            "read_only_error.message")), messages);
        SwingUtilities.invokeAndWait(() -> assertEquals(before[0],
            ProjectManager.getCurrentModel().getAllOwnedElements().size()));
    }

    private static JTree tree() {
        // The project view's host component is the tree the popup commands read their selection
        // from.
        return AppContext.projectView.getHost().getComponent();
    }

    private static TreeExpander treeModel() {
        return (TreeExpander) tree().getModel();
    }

    private static UPackage ownedPackage(String name) {
        UModelElement element = AppWiring.findOwned(name);
        // Returns null both when no element has the name and when the element found is not a
        // package.
        return element instanceof UPackage ? (UPackage) element : null;
    }

    /**
     * Runs the command of that name as a popup item does, on the event thread, answering each
     * message box it shows.
     *
     * @return the texts of the message boxes shown
     */
    private static List<String> invoke(String name) throws Exception {
        // The view manager is the event source, unlike ConvertAssociationClassCommandTest, which
        // passes the test itself.
        return AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(
            new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED, name, null, 0)));
    }

}
