/*
 * Each test starts from a new project with one class on its class diagram, shown in an open
 * editor, all set up through the same command names the menus use. Commands run by name through
 * BaseApplication.invokeCommand inside AppWiring.answering, whose returned list of messages is
 * expected to be empty unless a message is wanted. Checks then run on the event thread with
 * invokeAndWait. The fields diagram, box, model and view carry the setup's state into each test
 * and are filled again before every test. Helpers read what the class figure shows by painting the
 * canvas, and find tree nodes through the tree model's findElementNode.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ActionLabel;
import unnamed.ActionNode;
import unnamed.AssociationPanel;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.CoordinateTransform;
import unnamed.DefaultEditContext;
import unnamed.DiagramView;
import unnamed.EditContext;
import unnamed.ErrorHandler;
import unnamed.NodeUserData;
import unnamed.OptionTabbedPane;
import unnamed.ProjectManager;
import unnamed.PropertyTab;
import unnamed.TreeExpander;

/**
 * Adding attributes and operations to a class, from the class popup of the diagram
 * and from the project tree's popup (with getters and setters, and constraints on associations),
 * run by the application as their menu items run them; then a refused rename.
 */
public class CreateFeatureCommandsTest {

    /**
     * The new project's class diagram, found from the current model.
     */
    private UDiagram diagram;

    /**
     * The class's figure, which is the diagram's first presentation.
     */
    private IClassifierPresentation box;

    /**
     * The class itself, taken from its figure.
     */
    private UClassifier model;

    /**
     * The editor open on the diagram, which is the current view once the class has been created.
     */
    private DiagramView view;

    @BeforeAll
    static void wire() throws Exception {
        // Wiring comes before the propagator is installed; both happen once for the whole class.
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProjectWithAClass() throws Exception {
        // Setup runs in a fixed order: create the project, open its class diagram in an editor,
        // then create a class. The view is read afterwards, so it is the editor that received the
        // class.
        AppWiring.answering(() -> {
            run("CreateNewPrjSeq");
            diagram = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setTarget(diagram);
            BaseApplication.getInstance().invokeCommand(open);
            run("CreateEntityClass");
            view = AppContext.viewManager.getCurrentDiagramView();
            // Index 0 is the class's figure because the diagram was empty before.
            box = (IClassifierPresentation) diagram.getPresentations().get(0);
            model = (UClassifier) box.getModel();
        });
    }

    @Test
    void theClassPopupAddsAnAttributeAndAnOperationShownInTheFigureAndUndoTakesOneAway()
            throws Exception {
        // The height before any rows are added; each new row should grow the box by ROW_HEIGHT.
        double height = box.getHeight();
        List<String> messages = AppWiring.answering(() -> {
            // The class popup commands act on the selected figure, so the class is selected first.
            view.selectPresentation(box);
            run("CreateAttribute");
            run("CreateMethod");
        });
        assertEquals(List.of(), messages);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(1, model.getStructuralFeatures().size());
            assertEquals(1, model.getBehavioralFeatures().size());
            UAttribute attribute = (UAttribute) model.getStructuralFeatures().get(0);
            UOperation operation = (UOperation) model.getBehavioralFeatures().get(0);
            List<Object> shown = shownElements();
            assertTrue(shown.contains(attribute) && shown.contains(operation), shown.toString());
            // One attribute row and one operation row are added, so the height grows by two rows;
            // the 0.001 tolerance absorbs floating-point rounding.
            assertEquals(height + 2 * ClassifierPresentation.ROW_HEIGHT, box.getHeight(), 0.001);

            // One undo reverts only the last command, the operation; the attribute from the
            // earlier command stays.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(0, model.getBehavioralFeatures().size());
            assertEquals(1, model.getStructuralFeatures().size());
            assertTrue(!shownElements().contains(operation));

            // The text after "%" names the element by its generated name; deleting it also
            // unregisters it from the document.
            run("DeleteFromModel%attribute0");
            assertEquals(0, model.getStructuralFeatures().size());
            assertTrue(!shownElements().contains(attribute));
            assertTrue(!AppContext.projectManager.getProject().doc.isRegistered(attribute));
        });
    }

    @Test
    void anAttributeAddedFromTheClassPopupIsEditedInPlaceAtOnce() throws Exception {
        AppWiring.answering(() -> {
            view.selectPresentation(box);
            run("CreateAttribute");
        });
        SwingUtilities.invokeAndWait(() -> {
            // Adding from the class popup opens an edit box on the editor's canvas at once, and
            // its text holds the new attribute's name.
            ActionLabel edited = view.getEditingLabel();
            assertSame(view.getCanvas(), edited.getTextField().getParent());
            assertTrue(edited.getTextField().getText().contains(
                ((UAttribute) model.getStructuralFeatures().get(0)).getNameString()));
        });
    }

    @Test
    void afterGetterAndSetterTheOperationAddedFromTheClassPopupIsTheRowEditedInPlace()
            throws Exception {
        AppWiring.answering(() -> {
            view.selectPresentation(box);
            run("CreateAttribute");
        });
        // Escape gives up the open edit before the next command runs.
        escape();
        AppWiring.answering(() -> {
            UModelElement attribute = (UModelElement) model.getStructuralFeatures().get(0);
            // Tree commands act on the tree selection, so the attribute's node path is selected
            // first.
            tree().setSelectionPath(new TreePath(treeModel().findElementNode(attribute).getPath()));
            run("CreateGetterAndSetterFromPrj");
        });
        escape();
        AppWiring.answering(() -> {
            // The class is picked on the diagram, which makes its editor the current one.
            AppContext.viewManager.getDiagramEditor().setActiveView(view, view.getCanvas());
            // The class popup acts on the selected figure in that editor.
            view.selectPresentation(box);
            run("CreateMethod");
        });
        // The text shows that the box edits the new operation and not one of the getter or setter
        // rows added before it.
        SwingUtilities.invokeAndWait(() -> assertTrue(
            view.getEditingLabel().getTextField().getText().contains("Operation"),
            view.getEditingLabel().getTextField().getText()));
    }

    @Test
    void aRowAddedToAClassShownInTwoEditorsIsEditedInTheFrontOneOnly() throws Exception {
        // A one-element array lets the lambda hand the new editor out to the checks that follow.
        DiagramView[] front = new DiagramView[1];
        AppWiring.answering(() -> {
            view.selectPresentation(box);
            // Row 0 of the tree is selected, so the new class diagram is created from the tree's
            // first node.
            tree().setSelectionRow(0);
            run("CreateClassDiagramFromPrj");
            front[0] = AppContext.viewManager.getCurrentDiagramView();
            // The same class is dropped on the new diagram at (100, 100), which gives it a second
            // figure at model.getPresentations().get(1).
            CreateModelPresentationCommand drop = new CreateModelPresentationCommand();
            drop.setTargets(Set.of(model));
            drop.setDiagram(front[0].getDiagram());
            drop.setLocation(new Pnt2d(100, 100));
            BaseApplication.getInstance().invokeCommand(drop);
            // Selecting the second figure in the new editor makes that editor the one that
            // receives the command; the edit box must open there and not in the first editor.
            front[0].selectPresentation((IClassifierPresentation) model.getPresentations().get(1));
            run("CreateAttribute");
        });
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(front[0] != view && front[0].getEditingLabel() != null);
            assertEquals(null, view.getEditingLabel());
        });
    }

    @Test
    void undoAndRedoGiveUpTheBoxOpenOnTheRowTheyTakeAwayAndOpenNone() throws Exception {
        AppWiring.answering(() -> {
            view.selectPresentation(box);
            run("CreateMethod");
        });
        SwingUtilities.invokeAndWait(() -> assertTrue(view.getEditingLabel() != null));
        // "Undo" and "Redo" run as commands by name; neither may leave an edit box open.
        AppWiring.answering(() -> run("Undo"));
        SwingUtilities.invokeAndWait(() -> assertEquals(null, view.getEditingLabel()));
        AppWiring.answering(() -> run("Redo"));
        SwingUtilities.invokeAndWait(() -> assertEquals(null, view.getEditingLabel()));
        // The next command opens a transaction of its own.
        assertEquals(List.of(), AppWiring.answering(() -> run("CreateAttribute")));
    }

    /*
     * Escape typed in the edit box, if one is open: the edit is given up.
     */
    private void escape() throws Exception {
        // Escape is sent to every key listener of the edit field; with no box open, a blank field
        // without listeners is used, so nothing happens.
        SwingUtilities.invokeAndWait(() -> {
            ActionLabel edited = view.getEditingLabel();
            JTextField field = edited == null ? new JTextField() : edited.getTextField();
            for (KeyListener keys : field.getKeyListeners()) {
                keys.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0,
                    KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }

    @Test
    void theTreePopupOfTheSelectedClassAddsAnAttributeAndAnOperationShownUnderItsNode()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            // Selecting the class's node in the tree is the target for the "FromPrj" commands.
            tree().setSelectionPath(new TreePath(treeModel().findElementNode(model).getPath()));
            run("CreateAttributeFromPrj");
            run("CreateMethodFromPrj");
        });
        assertEquals(List.of(), messages);
        SwingUtilities.invokeAndWait(() -> {
            Object attribute = model.getStructuralFeatures().get(0);
            Object operation = model.getBehavioralFeatures().get(0);
            TreeNode node = treeModel().findElementNode(model);
            // The attribute and the operation are the class node's only two children.
            assertEquals(2, node.getChildCount());
            assertSame(node, treeModel().findElementNode((UModelElement) attribute).getParent());
            assertSame(node, treeModel().findElementNode((UModelElement) operation).getParent());
            assertTrue(shownElements().contains(attribute));
        });
        assertEquals(List.of(), AppWiring.answering(() -> {
            UModelElement attribute = (UModelElement) model.getStructuralFeatures().get(0);
            tree().setSelectionPath(new TreePath(treeModel().findElementNode(attribute).getPath()));
            run("CreateGetterAndSetterFromPrj");
            // The setter and then the getter are appended after the existing operation.
            assertEquals(List.of("Operation0", "setAttribute0", "getAttribute0"),
                names(model.getBehavioralFeatures()));
        }));
    }

    @Test
    void anAttributeLeftWithoutANameInPlaceGetsASetterAndGetterAndLeavesNoTransactionOpen()
            throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            tree().setSelectionPath(new TreePath(treeModel().findElementNode(model).getPath()));
            run("CreateAttributeFromPrj");
            UModelElement attribute = (UModelElement) model.getStructuralFeatures().get(0);
            ModifyNameCommand rename = new ModifyNameCommand();
            rename.setModelElement(attribute);
            // The new text has nothing before the colon, so the attribute is left without a name;
            // the setter and getter made from it are then just "set" and "get".
            rename.setName2("- : int");
            BaseApplication.getInstance().invokeCommand(rename);
            tree().setSelectionPath(new TreePath(treeModel().findElementNode(attribute).getPath()));
            run("CreateGetterAndSetterFromPrj");
            tree().setSelectionPath(new TreePath(treeModel().findElementNode(model).getPath()));
            run("CreateMethodFromPrj");
            // The later commands still raise no message, which shows the rename left no
            // transaction open.
            assertEquals(List.of("set", "get", "Operation0"), names(model.getBehavioralFeatures()));
        }));
    }

    @Test
    void theAssociationPopupPutsAConstraintOnTheEndNearestTheMouse() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            // A second class at (300, 200) gives the association a second figure to join.
            CreateEntityClassCommand other = new CreateEntityClassCommand();
            other.setLocation(new Pnt2d(300, 200));
            BaseApplication.getInstance().invokeCommand(other);
            AssociationPresentation line = AppWiring.associate(diagram, box,
                (IRectPresentation) diagram.getPresentations().get(1));
            view.selectPresentation(line);
            // Interpolating 0.9 of the way from the first outer point to the last gives a point
            // near the far end, which belongs to connection 1.
            Pnt2d[] ends = line.getOuterPoints();
            Pnt2d near = new Pnt2d();
            near.interpolate(ends[0], ends[ends.length - 1], 0.9);
            CoordinateTransform camera = view.getCoordinateTransform();
            // Diagram coordinates become screen pixels: subtract the view origin, multiply by the
            // scale, then round; for example x = 250 with origin 50 and scale 2 gives (250 − 50) ×
            // 2 = 400.
            BaseApplication.getInstance().setPoint(new Point(
                (int) Math.round((near.x - camera.getOriginX()) * camera.getScale()),
                (int) Math.round((near.y - camera.getOriginY()) * camera.getScale())));
            run("CreateAssociationConstraintFromPrj");
            // The constraint must be on connection 1, the end nearest the stored point.
            List constraints = ((UAssociation) line.getModel()).getConnection(1).getConstraints();
            assertEquals(List.of("Constraint0"), names(constraints));
        }));
    }

    @Test
    void theDeleteButtonOfTheAssociationPageDeletesTheSelectedAssociationAndUndoGivesItBack()
            throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            CreateEntityClassCommand other = new CreateEntityClassCommand();
            other.setLocation(new Pnt2d(300, 200));
            BaseApplication.getInstance().invokeCommand(other);
            AppWiring.associate(diagram, box,
                (IRectPresentation) diagram.getPresentations().get(1));
            // Selecting the class in the tree makes the property view show it, which fills the
            // association page.
            tree().setSelectionPath(new TreePath(treeModel().findElementNode(model).getPath()));
            OptionTabbedPane tabs = AppContext.viewManager.getPropertyView().getTarget().getTabs();
            // The loop selects the last tab that holds an AssociationPanel.
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (tabs.getComponentAt(i) instanceof AssociationPanel) {
                    tabs.setSelectedIndex(i);
                }
            }
            ((AssociationPanel) tabs.getSelectedTab()).table.setRowSelectionInterval(0, 0);
            // Deletes the association chosen in the table's first row.
            run("DeleteAssociationFromPropView");
            assertEquals(0, model.getAssociationEnds().size());
            // Both class figures remain; only the association is removed.
            assertEquals(2, diagram.getPresentations().size());
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(1, model.getAssociationEnds().size());
        }));
    }

    @Test
    void renamingAnAttributeToTheNameOfAnotherGivesTheMessageAndLeavesTheModelUnchanged()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            view.selectPresentation(box);
            run("CreateAttribute");
            run("CreateAttribute");
            UAttribute second = (UAttribute) model.getStructuralFeatures().get(1);
            // The parameters target the second attribute and set key "n0" to the first attribute's
            // name, so the rename clashes.
            ModelParameters rename = new ModelParameters(second, 1, null);
            rename.put("n0", ((UAttribute) model.getStructuralFeatures().get(0)).getNameString());
            // The class was picked on the diagram, whose canvas the editing context holds.
            AppContext.viewManager.getDiagramEditor().setActiveView(view, view.getCanvas());
            // A hand-made edit context points the property view at the second attribute with these
            // parameters, so "ModelUpdate" applies the rename.
            AppContext.viewManager.getPropertyView().show(new EditContext() {
                public UElement getTarget() {
                    return second;
                }

                public PropertyTab getPropertyTab() {
                    return new PropertyTab(second) {
                        public void buildContents() {
                        }

                        public List getSelectableItems() {
                            return List.of();
                        }

                        public String getTitle() {
                            return "Attribute";
                        }

                        public void updateView() {
                        }
                    };
                }

                public List getParameters() {
                    return List.of(rename);
                }
            });
            run("ModelUpdate");
            // The default context is put back so this stub does not stay in the property view.
            AppContext.viewManager.getPropertyView().show(new DefaultEditContext());
        });
        // The clash must yield exactly the semantics error message and no other.
        assertEquals(List.of(ErrorHandler.getMessage("uml", "semantics_error.message")), messages);
        // The refused rename leaves the second attribute with its generated name.
        SwingUtilities.invokeAndWait(() -> assertEquals("Attribute1",
            ((UAttribute) model.getStructuralFeatures().get(1)).getNameString()));
    }

    /**
     * Collects names in list order; every element must be a UModelElement, or the cast fails.
     */
    private static List<String> names(List elements) {
        List<String> names = new ArrayList<String>();
        for (Object element : elements) {
            names.add(((UModelElement) element).getNameString());
        }
        return names;
    }

    /**
     * The project tree is reached through the project view's host.
     */
    private static JTree tree() {
        return AppContext.projectView.getHost().getComponent();
    }

    /**
     * The tree model is cast to TreeExpander to reach findElementNode.
     */
    private static TreeExpander treeModel() {
        return (TreeExpander) tree().getModel();
    }

    /**
     * The test itself is the event source.
     */
    private void run(String command) {
        BaseApplication.getInstance().invokeCommand(
            new CommandEvent(this, ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    /**
     * Paints the editor and returns the elements its figure of the class shows in labels.
     */
    private List<Object> shownElements() {
        List<Object> shown = new ArrayList<Object>();
        // Painting into an off-screen 300×300 image lays out the labels before the canvas nodes
        // are read.
        view.getCanvas().paint(
            new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).createGraphics());
        for (Object node : view.getCanvas().getNodes()) {
            Object data = ((ActionNode) node).getUserData();
            // Only visible labels whose user data ties them to the class's figure are counted.
            if (node instanceof ActionLabel && ((ActionLabel) node).isVisible()
                    && data instanceof NodeUserData
                    && ((NodeUserData) data).getPresentation() == box) {
                shown.add(((NodeUserData) data).getElement());
            }
        }
        return shown;
    }
}
