package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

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
 * The check items of the object and instance popups, run by name on the selected box as the
 * popup runs them: what the box's figure shows, and undo.
 */
public class InstancePopupItemsTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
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
            run(object, "SetObjectNameVisibilityForObject");
            assertEquals(" : Class0", texts(object).get(0));
            run(object, "SetClassifierVisibleForObject");
            assertEquals(List.of("Attribute0 = 5", "Attribute1"), texts(object));
            doc.undo();
            doc.undo();
            assertEquals("Instance0 : Class0", texts(object).get(0));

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
