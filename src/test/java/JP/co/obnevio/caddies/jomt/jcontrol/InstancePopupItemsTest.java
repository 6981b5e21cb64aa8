/*
 * Checks the check items of object and classifier role popups by right-clicking the centre of a
 * box on the current diagram and clicking the item bound to a command name. After each click it
 * reads the texts of the box's visible labels on the canvas. Texts are compared after each item
 * and after undo on the project document, each undo reversing one click. Each test runs inside
 * AppWiring.answering and asserts that the message list it returns is empty. Objects come from
 * CreateInstanceCommandsTest and roles from SequenceCollaborationDiagramsTest, while
 * DiagramPopupModeTest and ToolModesTest do the popup lookup and clicks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramPopupModeTest;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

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
 * The check items of the object and classifier role popups, clicked on the popup of a box placed
 * with the palette: what the box's figure shows, and undo.
 */
public class InstancePopupItemsTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @Test
    void theObjectPopupShowsAndHidesNamesClassesAndAttributeRowsUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ObjectClassPresentation object = CreateInstanceCommandsTest
                .objectOfAClassWithTwoAttributes();
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            // click returns the popup's name, so this first call also checks which popup an object
            // of a class gets.
            assertEquals("diagramview.popupmenu.object_class_popup", click(object,
                "SetObjectAttributeValueVisible"));
            // After the first click the rows show attribute names only; the undos below bring back
            // "Attribute0 = 5", so this item hid the values.
            assertEquals(List.of("Instance0 : Class0", "Attribute0", "Attribute1"), texts(object));
            // Hides Attribute1, the row that has no value.
            click(object, "SetNoValueAttributeVisible");
            assertEquals(List.of("Instance0 : Class0", "Attribute0"), texts(object));
            // The last attribute row goes, leaving the name label alone.
            click(object, "SetObjectAttributeVisible");
            assertEquals(List.of("Instance0 : Class0"), texts(object));
            // Three undos, one per click, restore the starting figure with its value shown.
            doc.undo();
            doc.undo();
            doc.undo();
            assertEquals(List.of("Instance0 : Class0", "Attribute0 = 5", "Attribute1"),
                texts(object));
            click(object, "SetObjectNameVisibilityForObject");
            // Hiding the object's name leaves the class part with its leading space.
            assertEquals(" : Class0", texts(object).get(0));
            click(object, "SetClassifierVisibleForObject");
            // With the class hidden too the name label is empty, and texts skips empty labels, so
            // only the two attribute rows remain.
            assertEquals(List.of("Attribute0 = 5", "Attribute1"), texts(object));
            doc.undo();
            doc.undo();
            assertEquals("Instance0 : Class0", texts(object).get(0));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theClassifierRolePopupHidesItsNameAndBaseUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            // An empty class diagram, opened before the collaboration diagram command runs.
            AppWiring.openNewClassDiagram(0);
            BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                ActionEvent.ACTION_PERFORMED, "CreateCollaborationDiagramFromPrj", null, 0));
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            IRectPresentation role = (IRectPresentation)
                SequenceCollaborationDiagramsTest.placeRole(view.getDiagram(), 100);
            view.selectPresentation(role);
            ((ClassifierRolePanel) AppContext.viewManager.getPropertyView().getTarget().getTabs()
                .getSelectedTab()).newButton.doClick();
            // The label must contain " : ", since the name-hidden text below is cut from that
            // point and substring(-1) would throw.
            String label = ((IObjectPresentation) role).getLabel();
            assertEquals("diagramview.popupmenu.object_popup", click(role,
                "SetNameVisibleForObject"));
            assertEquals(List.of(label.substring(label.indexOf(" : "))), texts(role));
            click(role, "SetBaseVisibleForObject");
            // With name and base both hidden the label is empty, and texts leaves empty labels
            // out.
            assertEquals(List.of(), texts(role));
            // Two undos, one per click, bring the full label back.
            AppContext.projectManager.getProject().doc.undo();
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(List.of(label), texts(role));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theLifelineAndObjectPopupsOfferNoFontOrColourTheBoxesDoNotTake() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            AppWiring.openNewClassDiagram(0);
            // Both diagram kinds are checked the same way with a fresh role each.
            for (String kind : List.of("CreateSequenceDiagramFromPrj",
                    "CreateCollaborationDiagramFromPrj")) {
                BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                    ActionEvent.ACTION_PERFORMED, kind, null, 0));
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                IRectPresentation role = (IRectPresentation)
                    SequenceCollaborationDiagramsTest.placeRole(view.getDiagram(), 100);
                JPopupMenu popup = DiagramPopupModeTest.rightClick(view,
                    ToolModesTest.center(role));
                // The popup is hidden at once; its items stay readable afterwards.
                popup.setVisible(false);
                // an object takes only a fill colour (ObjectPresentation.isSupportedStyleKey)
                for (Component item : popup.getComponents()) {
                    // Separators and other components that are not menu items give an empty text
                    // and pass.
                    String text = item instanceof JMenuItem ? ((JMenuItem) item).getText() : "";
                    assertFalse(text.startsWith("Font") || text.equals("Line Color"), text);
                }
            }
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theObjectPopupsLineAndFontColorsPaintTheObjectsBoxAndTexts() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ObjectClassPresentation object = CreateInstanceCommandsTest
                .objectOfAClassWithTwoAttributes();
            // The colour is passed after the % in the command name.
            click(object, "SetLineColor%#ff0000");
            click(object, "SetFontColor%#0000ff");
            // Cleared before painting, so the picture shows the box unselected.
            AppContext.viewManager.getCurrentDiagramView().clearSelection();
            BufferedImage image = AppWiring.paintCanvas(400);
            // Counts exact pure red and pure blue pixels over the whole 400 by 400 picture.
            int red = 0;
            int blue = 0;
            for (int x = 0; x < 400; x++) {
                for (int y = 0; y < 400; y++) {
                    int rgb = image.getRGB(x, y) & 0xffffff;
                    red += rgb == 0xff0000 ? 1 : 0;
                    blue += rgb == 0x0000ff ? 1 : 0;
                }
            }
            // More red pixels than the box's width means more than one edge's worth of outline is
            // red.
            assertTrue(red > object.getWidth(), "red outline: " + red);
            assertTrue(blue > 20, "blue texts: " + blue);
        });
        assertEquals(List.of(), messages);
    }

    static void open(UDiagram diagram) {
        // Opens the diagram in the editor through the command path.
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setTarget(diagram);
        BaseApplication.getInstance().invokeCommand(open);
    }

    /*
     * Right-clicks the middle of the box and clicks the item of its popup that runs the command.
     * Returns the popup's name.
     */
    private static String click(IRectPresentation box, String command) {
        // The popup is hidden before the click; the item found by its command name still runs when
        // clicked.
        JPopupMenu popup = DiagramPopupModeTest.rightClick(
            AppContext.viewManager.getCurrentDiagramView(), ToolModesTest.center(box));
        popup.setVisible(false);
        DiagramPopupModeTest.item(popup, command).doClick();
        return popup.getName();
    }

    /*
     * The texts the editor shows in the labels of the box's figure.
     */
    static List<String> texts(IUPresentation box) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        List<String> texts = new ArrayList<String>();
        // Keeps only visible ActionLabels whose NodeUserData names this box and whose text is not
        // empty, in the canvas's node order, which the list comparisons rely on.
        for (Object node : view.getCanvas().getNodes()) {
            // Every node is cast to ActionNode before the ActionLabel check, so the canvas must
            // hold only ActionNodes.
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
