/*
 * Each test starts from a new project whose first diagram is opened and holds one entity class,
 * selected, which the fields view, box and model keep for the test. The tests edit through the
 * pane's GeneralPage name field and other pages, run commands by name through BaseApplication, and
 * check the model, the pane's texts and the messages AppWiring.answering collects. Further tests
 * build deployment, sequence and activity diagrams with helpers from other test classes, to check
 * that the class's name reaches its object and its lifeline, and what the base-class combos list.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.AttributePropertyPanel;
import unnamed.BaseApplication;
import unnamed.ClassifierChoicePanel;
import unnamed.ClassifierRolePanel;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.GeneralPage;
import unnamed.ModelDocument;
import unnamed.NodeUserData;
import unnamed.ObjectPanel;
import unnamed.OptionTabbedPane;
import unnamed.ProjectManager;

/**
 * A class selected on the diagram shows its properties in the property pane, where
 * its name is edited (undoably, a duplicate name refused), and the property buttons show the
 * properties of an attribute and of its type. The pane shown never puts back a name renamed
 * in place. Showing an element in the pane is no change to save.
 */
public class PropertyViewTest {

    private DiagramView view;

    private IClassifierPresentation box;

    private UClassifier model;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProjectWithAClassSelected() throws Exception {
        AppWiring.answering(() -> {
            run("CreateNewPrjSeq");
            // The project's own diagram is opened in an editor, so that CreateEntityClass places
            // the class there, at presentation index 0.
            UDiagram diagram = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setTarget(diagram);
            BaseApplication.getInstance().invokeCommand(open);
            run("CreateEntityClass");
            view = AppContext.viewManager.getCurrentDiagramView();
            box = (IClassifierPresentation) diagram.getPresentations().get(0);
            model = (UClassifier) box.getModel();
            // The selection is cleared before the class is selected, so the pane shows the class
            // alone.
            view.clearSelection();
            view.selectPresentation(box);
        });
    }

    @Test
    void theNameTypedInThePropertyPaneRenamesTheClassAndUndoRestoresIt() throws Exception {
        String old = model.getNameString();
        List<String> messages = AppWiring.answering(() -> {
            // The field shows the current name before the edit, and shows the old name again after
            // undo, so the pane follows the model back.
            assertEquals(old, namePage().nameField.getText());
            namePage().nameField.setText("Order");
            namePage().nameField.postActionEvent();
            assertEquals("Order", model.getNameString());
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(old, model.getNameString());
            assertEquals(old, namePage().nameField.getText());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theNameOfAnotherClassIsRefusedWithTheMessageEachTime() throws Exception {
        String old = model.getNameString();
        List<String> messages = AppWiring.answering(() -> {
            // A second class is created and the first one selected again, so the pane edits the
            // first class with the second class's name.
            run("CreateEntityClass");
            String other = otherClass().getNameString();
            view.clearSelection();
            view.selectPresentation(box);
            // The same taken name is tried twice; each try must be refused with its own message,
            // leaving two equal messages.
            for (int i = 0; i < 2; i++) {
                namePage().nameField.setText(other);
                namePage().nameField.postActionEvent();
            }
        });
        String refused = ErrorHandler.getMessage("uml", "semantics_error.message");
        assertEquals(List.of(refused, refused), messages);
        // The name is checked on the event thread after the refusals: both the model and the field
        // still hold the old name.
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(old, model.getNameString());
            assertEquals(old, namePage().nameField.getText());
        });
    }

    @Test
    void thePropertyButtonsShowAnAttributeAndThenItsType() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateAttribute");
            run("CreateEntityClass");
            UClassifier type = otherClass();
            UAttribute attribute = (UAttribute) model.getStructuralFeatures().get(0);
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            try {
                doc.beginTransaction();
                // The attribute's type is set to the second class inside a transaction, and any
                // exception is rethrown unchecked.
                new SimpleAttribute(doc, attribute).setType(type);
                doc.endTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }

            view.clearSelection();
            view.selectPresentation(box);
            tabs().setSelectedIndex(1);
            ((AttributePropertyPanel) tabs().getSelectedTab()).getTable().setRowSelectionInterval(0, 0);
            run("OpenAttributePropertyView");
            assertEquals(attribute, tabs().getSelectedTab().getModelElement());
            run("OpenClassifierPropertyView");
            assertEquals(type, tabs().getSelectedTab().getModelElement());
            assertEquals(type.getNameString(), namePage().nameField.getText());
        });
        assertEquals(List.of(), messages);
    }

    /**
     * @return the class drawn on the diagram that is not the first one
     */
    private UClassifier otherClass() {
        // The first classifier presentation whose model is not the selected class is returned; an
        // AssertionError is thrown if there is none.
        for (Object presentation : view.getDiagram().getPresentations()) {
            if (presentation instanceof IClassifierPresentation
                    && ((IClassifierPresentation) presentation).getModel() != model) {
                return (UClassifier) ((IClassifierPresentation) presentation).getModel();
            }
        }
        throw new AssertionError("no other class");
    }

    private static OptionTabbedPane tabs() {
        return AppContext.viewManager.getPropertyView().getTarget().getTabs();
    }

    @Test
    void aPackageSelectedShowsItsNameWhichThePaneRenames() throws Exception {
        AppWiring.answering(() -> {
            AppContext.modeManager.setMode("CreatePackage");
            // In package mode, a button-1 press and release at (300, 250) places a package; it
            // follows the class at presentation index 1.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                view.getCanvas().dispatchEvent(new MouseEvent(view.getCanvas(), id, 0L, 0, 300,
                    250, 1, false, MouseEvent.BUTTON1));
            }
            UPresentation box = (UPresentation) view.getDiagram().getPresentations().get(1);
            view.clearSelection();
            view.selectPresentation(box);
            namePage().nameField.setText("sales");
            namePage().nameField.postActionEvent();
            assertEquals("sales", box.getModel().getNameString());
        });
    }

    @Test
    void renamesInPlaceAfterAClickOnTheClassInTheProjectTreeHold() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateEntityClass");
            // Each round selects the class's row in the project tree and then renames it by
            // command; all three names must hold. Every row's user object must be a NodeUserData.
            for (String name : new String[] {"Zone", "Area", "Zoo"}) {
                JTree tree = AppContext.viewManager.getProjectTreeView().getHost().getComponent();
                for (int row = 0; row < tree.getRowCount(); row++) {
                    Object node = tree.getPathForRow(row).getLastPathComponent();
                    if (((NodeUserData) ((DefaultMutableTreeNode) node).getUserObject())
                            .getElement() == model) {
                        tree.setSelectionRow(row);
                    }
                }
                ModifyNameCommand rename = new ModifyNameCommand();
                rename.setModelElement(model);
                rename.setName2(name);
                BaseApplication.getInstance().invokeCommand(rename);
                assertEquals(name, model.getNameString());
            }
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aClassShownInThePaneLeavesASavedProjectUnchanged() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            // The document is marked saved before the class is shown, so any question New raises
            // would come from the showing alone and appear in the messages.
            AppContext.projectManager.getProject().doc.resetDirty();
            view.clearSelection();
            view.selectPresentation(box);
            run("CreateNewPrjSeq");
        });
        assertEquals(List.of(), messages);
    }

    private static GeneralPage namePage() {
        return (GeneralPage) tabs().getComponentAt(0);
    }

    private void run(String command) {
        BaseApplication.getInstance().invokeCommand(
            new CommandEvent(this, ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    @Test
    void aClassRenamedInThePaneIsRenamedOnItsObjectAndItsLifeline() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UDiagram classes = box.getDiagram();
            run("CreateDeploymentDiagramFromPrj");
            DiagramView deployment = AppContext.viewManager.getCurrentDiagramView();
            // The object is placed with a click in the deployment diagram and given the class
            // through its page; a lifeline is then given the class through its combo.
            ToolModesTest.press(deployment, "CreateObject");
            ToolModesTest.drag(deployment, 100, 100, 100, 100);
            ObjectClassPresentation object = (ObjectClassPresentation) deployment.getDiagram()
                .getPresentations().get(0);
            deployment.selectPresentation(object);
            ((ObjectPanel) tabs().getSelectedTab()).setClassifier(model);
            run("CreateSequenceDiagramFromPrj");
            UDiagram sequence = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            IObjectPresentation lifeline = SequenceCollaborationDiagramsTest.placeRole(sequence,
                50);
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(lifeline);
            ((ClassifierRolePanel) tabs().getSelectedTab()).classifierCombo.setSelectedItem(model);
            // The class diagram is opened again before the class is selected and renamed in its
            // pane; the object's and the lifeline's texts are then read in their own diagrams.
            InstancePopupItemsTest.open(classes);
            view.clearSelection();
            view.selectPresentation(box);
            namePage().nameField.setText("Order");
            namePage().nameField.postActionEvent();
            InstancePopupItemsTest.open(deployment.getDiagram());
            assertEquals("Instance0 : Order", InstancePopupItemsTest.texts(object).get(0));
            InstancePopupItemsTest.open(sequence);
            assertTrue(InstancePopupItemsTest.texts(lifeline).get(0).endsWith(" : Order"));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aLifelinesBaseChosenInTheComboFitsItsBoxInOneUndoStep() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateSequenceDiagramFromPrj");
            IObjectPresentation lifeline = SequenceCollaborationDiagramsTest.placeRole(
                AppContext.viewManager.getCurrentDiagramView().getDiagram(), 50);
            double width = lifeline.getWidth();
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(lifeline);
            ((ClassifierRolePanel) tabs().getSelectedTab()).classifierCombo.setSelectedItem(model);
            assertTrue(lifeline.getWidth() > width);
            assertEquals(lifeline.getDefaultWidth(), lifeline.getWidth());
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(width, lifeline.getWidth());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theBaseClassCombosOfALifelineAndAnObjectListTheClassNotObjectNodesOrRoles()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateActivityDiagramFromPrj");
            DiagramView activity = AppContext.viewManager.getCurrentDiagramView();
            ToolModesTest.press(activity, "CreateObjectFlowState");
            ToolModesTest.drag(activity, 150, 150, 150, 150);
            run("CreateSequenceDiagramFromPrj");
            UDiagram sequence = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            SequenceCollaborationDiagramsTest.placeRole(sequence, 50);
            IObjectPresentation lifeline = SequenceCollaborationDiagramsTest.placeRole(sequence,
                200);
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(lifeline);
            // The lifeline placed at 200, and then the object in the deployment diagram, both
            // offer only the unspecified entry and the class. The object flow state and the other
            // role must not appear.
            List<String> expected = List.of(ClassifierChoicePanel.UNSPECIFIED,
                model.getNameString());
            assertEquals(expected, baseClassChoices());
            run("CreateDeploymentDiagramFromPrj");
            DiagramView deployment = AppContext.viewManager.getCurrentDiagramView();
            ToolModesTest.press(deployment, "CreateObject");
            ToolModesTest.drag(deployment, 100, 100, 100, 100);
            deployment.selectPresentation(
                (UPresentation) deployment.getDiagram().getPresentations().get(0));
            assertEquals(expected, baseClassChoices());
        });
        assertEquals(List.of(), messages);
    }

    /** The texts of the items of the base class combo of the page shown. */
    private List<String> baseClassChoices() {
        // Each combo item is listed by its toString, in the combo's order.
        ClassifierChoicePanel page = (ClassifierChoicePanel) tabs().getSelectedTab();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < page.classifierCombo.getItemCount(); i++) {
            names.add(page.classifierCombo.getItemAt(i).toString());
        }
        return names;
    }
}
