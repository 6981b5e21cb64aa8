package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.SampleProjects;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ActionLabel;
import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.ClassifierRolePanel;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.ModelDocument;
import unnamed.NodeUserData;

/**
 * The check items of the object node and instance popups, run by name on the selected box as
 * the popup runs them: what the box's figure shows, and undo.
 */
public class InstancePopupItemsTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @Test
    void theObjectNodeAndInstancePopupsHideTheNameAndTheClassUntilUndone() throws Exception {
        AppWiring.answering(() -> {
            UDiagram activity = StateCommandsTest.newActivityDiagram();
            open(activity);
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            ObjectFlowStatePresentation node = new ObjectFlowStatePresentation();
            node.setLocation(new Pnt2d(60, 100));
            CreateObjectFlowStateCommand create = new CreateObjectFlowStateCommand();
            create.setObjectFlowStatePresentation(node);
            create.setDiagram(activity);
            BaseApplication.getInstance().invokeCommand(create);
            UClassifierInState type = (UClassifierInState) ((UObjectFlowState) node.getModel())
                .getType();
            inTransaction(doc, () -> type.setType(SampleProjects.addClass(doc, doc.getModel(),
                "Parcel")));
            run(node, "SetNameVisibilityForObjectFlowState");
            assertEquals(List.of(" : Parcel"), texts(node));
            run(node, "SetBaseVisibilityForObjectFlowState");
            assertEquals(List.of(), texts(node));
            doc.undo();
            doc.undo();
            assertEquals(List.of(type.getNameString() + " : Parcel"), texts(node));

            open(AppWiring.showNewProject());
            ModelDocument classes = AppContext.projectManager.getProject().doc;
            ObjectClassPresentation box = new ObjectClassPresentation();
            box.setLocation(new Pnt2d(50, 50));
            CreateObjectCommand object = new CreateObjectCommand();
            object.setPresentation(box);
            object.setDiagram(AppContext.viewManager.getCurrentDiagramView().getDiagram());
            BaseApplication.getInstance().invokeCommand(object);
            inTransaction(classes, () -> ((UObject) box.getModel()).addClassifier(
                (UClassifier) SampleProjects.addClass(classes, classes.getModel(), "Order")));
            run(box, "SetObjectNameVisibilityForObject");
            assertEquals(List.of(" : Order"), texts(box));
            run(box, "SetClassifierVisibleForObject");
            assertEquals(List.of(), texts(box));
            classes.undo();
            classes.undo();
            assertEquals(List.of("Instance0 : Order"), texts(box));
        });
    }

    @Test
    void theObjectPopupsShowAndHideNamesClassesAndAttributeRowsUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UDiagram diagram = AppWiring.openNewClassDiagram(1);
            ObjectClassPresentation object = CreateInstanceCommandsTest
                .objectOfAClassWithTwoAttributes(diagram);
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            run(object, "SetObjectAttributeValueVisible");
            assertEquals(List.of("Instance0 : Class0", "Attribute0", "Attribute1"), texts(object));
            run(object, "SetNoValueAttributeVisible");
            assertEquals(List.of("Instance0 : Class0", "Attribute0"), texts(object));
            run(object, "SetObjectAttributeVisible");
            assertEquals(List.of("Instance0 : Class0"), texts(object));
            doc.undo();
            doc.undo();
            doc.undo();
            assertEquals(List.of("Instance0 : Class0", "Attribute0 = 5", "Attribute1"),
                texts(object));

            BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                ActionEvent.ACTION_PERFORMED, "CreateCollaborationDiagramFromPrj", null, 0));
            IObjectPresentation role = SequenceCollaborationDiagramsTest.placeRole(
                AppContext.viewManager.getCurrentDiagramView().getDiagram(), 50,
                new ObjectPresentation());
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(role);
            ((ClassifierRolePanel) AppContext.viewManager.getPropertyView().getTarget().getTabs()
                .getSelectedTab()).newButton.doClick();
            String label = role.getLabel();
            run(role, "SetNameVisibleForObject");
            assertEquals(List.of(label.substring(label.indexOf(" : "))), texts(role));
            run(role, "SetBaseVisibleForObject");
            assertEquals(List.of(), texts(role));
            doc.undo();
            doc.undo();
            assertEquals(List.of(label), texts(role));
        });
        assertEquals(List.of(), messages);
    }

    static void open(UDiagram diagram) {
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setTarget(diagram);
        BaseApplication.getInstance().invokeCommand(open);
    }

    private static void inTransaction(ModelDocument doc, Runnable change) {
        try {
            doc.beginTransaction();
            change.run();
            doc.endTransaction();
        } catch (BadTransactionException e) {
            throw new IllegalStateException(e);
        }
    }

    /*
     * Selects the box and runs a popup item by its command name.
     */
    private void run(IUPresentation box, String command) {
        AppContext.viewManager.getCurrentDiagramView().selectPresentation(box);
        BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    /*
     * The texts the editor shows in the labels of the box's figure.
     */
    static List<String> texts(IUPresentation box) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        List<String> texts = new ArrayList<String>();
        for (Object node : view.getCanvas().getNodes()) {
            Object data = ((ActionNode) node).getUserData();
            if (node instanceof ActionLabel && ((ActionLabel) node).isVisible()
                    && data instanceof NodeUserData
                    && ((NodeUserData) data).getPresentation() == box
                    && ((ActionLabel) node).getText().length() > 0) {
                texts.add(((ActionLabel) node).getText());
            }
        }
        return texts;
    }
}
