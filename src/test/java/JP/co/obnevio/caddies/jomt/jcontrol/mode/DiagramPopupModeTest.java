/*
 * Tests how a class diagram editor turns a right-click into a popup menu. Each test starts with
 * two classes joined by an association and works inside AppWiring.answering or
 * AppWiring.responding, which answer any dialog and return the strings they collected. rightClick
 * sends press, release and click events for button 3 to the canvas at a diagram point, then
 * returns whichever child popup is visible. Tests then check the popup's name and items, click
 * items or run commands, and read the result back through the presentations or the visible canvas
 * labels, often across undo and redo.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.AddHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateComponentInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEntityClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNodeInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ActionLabel;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.MenuItemFactory;
import unnamed.StyleUtil;
import unnamed.SwingMenuAdapter;

/**
 * A right-click on the canvas of a class diagram opens the popup menu of what lies under the
 * pointer, built from Menus.properties, with its check marks set from the presentation (the
 * popup of two selected classes sets their font; the hyperlink mark's popup opens a link).
 */
public class DiagramPopupModeTest {

    /**
     * The current view of the diagram opened in setup, so every rightClick and every label check
     * goes through it.
     */
    private DiagramView editor;

    /**
     * The left class, placed at (40, 40); the association starts at it.
     */
    private ClassifierPresentation a;

    /**
     * The association from a to the second class; tests that need the second class get it back
     * through getTargetPresentation.
     */
    private AssociationPresentation line;

    /**
     * Wiring runs once per test class, and the changes propagator is installed only after wiring
     * is done.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    /** Two classes from the palette, side by side, joined by an association. */
    @BeforeEach
    void twoClassesJoinedByAnAssociation() throws Exception {
        // Each test gets a new diagram, so presentations and undo history from earlier tests never
        // carry over.
        AppWiring.answering(() -> {
            UDiagram diagram = AppWiring.openNewClassDiagram(0);
            editor = AppContext.viewManager.getCurrentDiagramView();
            // The two boxes share y = 40 and are 300 apart, so the association between them runs
            // horizontally across the gap.
            a = addClass(diagram, 40, 40);
            ClassifierPresentation b = addClass(diagram, 340, 40);
            line = AppWiring.associate(diagram, a, b);
        });
    }

    @Test
    void aRightClickOnAClassOrOnALineOpensItsPopup() throws Exception {
        AppWiring.answering(() -> {
            // Hits the class body at its centre, which gives the single-class popup because
            // nothing else is selected.
            JPopupMenu popup = rightClick(editor, ToolModesTest.center(a));
            assertEquals("diagramview.popupmenu.class_popup", popup.getName());
            assertTrue(commands(popup).containsAll(List.of("CreateAttribute", "DeleteFromDgm")));
            popup.setVisible(false);

            Pnt2d[] points = line.getOuterPoints();
            // The point halfway between the first and last outer points lies on a straight line in
            // the gap between the boxes, away from either class.
            popup = rightClick(editor, new Pnt2d((points[0].x + points[points.length - 1].x) / 2,
                (points[0].y + points[points.length - 1].y) / 2));
            assertEquals("diagramview.popupmenu.association_popup", popup.getName());
            assertTrue(commands(popup).contains("SetAssociationNameDirectionReverse"));
            popup.setVisible(false);
        });
    }

    @Test
    void aRightClickOnABentLineOpensTheLinePopup() throws Exception {
        AppWiring.answering(() -> {
            editor.selectPresentation(a);
            // Adding an attribute to the selected class makes it taller, so the line's end point
            // moves before it is bent.
            BaseApplication.getInstance().invokeCommand(new unnamed.CommandEvent(this,
                java.awt.event.ActionEvent.ACTION_PERFORMED, "CreateAttribute", null, 0));
            Pnt2d[] points = line.getOuterPoints();
            // The bend sits halfway between the first two outer points in x and 80 units above the
            // first point; with an end at y = 60 the bend is at y = -20.
            Pnt2d bend = new Pnt2d((points[0].x + points[1].x) / 2, points[0].y - 80);
            JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand command =
                new JP.co.obnevio.caddies.jomt.jcontrol.ModRelationPntsCommand();
            command.setPresentation(line);
            command.setPoints(new Pnt2d[] {bend});
            BaseApplication.getInstance().invokeCommand(command);
            // After the bend, the outer points run end, bend, end, so the middle of
            // bent[1]–bent[2] lies on the second leg and not on the straight path between the
            // ends.
            Pnt2d[] bent = line.getOuterPoints();
            JPopupMenu popup = rightClick(editor, new Pnt2d((bent[1].x + bent[2].x) / 2,
                (bent[1].y + bent[2].y) / 2));
            assertEquals("diagramview.popupmenu.association_popup", popup.getName());
            popup.setVisible(false);
        });
    }

    @Test
    void aRightClickOnALineAfterARedoOfAnUnselectedClassesAttributeOpensTheLinePopup()
            throws Exception {
        // Two attributes, undone and redone while nothing is selected, must leave the line's hit
        // test in step with the redrawn class, and no message may be raised.
        List<String> messages = AppWiring.answering(() -> {
            editor.selectPresentation(a);
            DiagramDnDModeTest.run("CreateAttribute");
            DiagramDnDModeTest.run("CreateAttribute");
            editor.clearSelection();
            DiagramDnDModeTest.run("Undo");
            DiagramDnDModeTest.run("Redo");
            Pnt2d[] points = line.getOuterPoints();
            // Uses the middle of the first segment, because after the redo the class may be taller
            // than in setup.
            JPopupMenu popup = rightClick(editor, new Pnt2d((points[0].x + points[1].x) / 2,
                (points[0].y + points[1].y) / 2));
            assertEquals("diagramview.popupmenu.association_popup", popup.getName());
            popup.setVisible(false);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theCheckMarksFollowThePresentationAndAnItemRunsItsCommand() throws Exception {
        AppWiring.answering(() -> {
            // The popup reads its check marks from the presentation each time it opens, so hiding
            // the attributes leaves only the method mark ticked.
            a.setAllAttributeVisibility(false);
            JPopupMenu popup = rightClick(editor, ToolModesTest.center(a));
            assertFalse(item(popup, "SetAttributeVisible").isSelected());
            assertTrue(item(popup, "SetMethodVisible").isSelected());
            // The popup is hidden before the item is clicked, and the item still runs its command:
            // DeleteFromDgm takes the class off the diagram.
            popup.setVisible(false);
            UDiagram diagram = a.getDiagram();
            item(popup, "DeleteFromDgm").doClick();
            assertFalse(diagram.getPresentations().contains(a));
        });
    }

    @Test
    void theAssociationPopupHidesTheConstraintOfTheAssociationAndUndoShowsIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            Pnt2d[] ends = line.getOuterPoints();
            Pnt2d middle = new Pnt2d();
            // Interpolating at 0.5 gives the midpoint of the two ends; for ends x = 100 and x =
            // 340 that is x = 220.
            middle.interpolate(ends[0], ends[ends.length - 1], 0.5);
            item(rightClick(editor, middle), "CreateAssociationConstraintFromPrj").doClick();
            // The new constraint is shown with the default text {Constraint0}.
            assertTrue(shownTexts(editor).contains("{Constraint0}"));
            // The popup is opened again so the item reflects the new constraint;
            // SetConstraintVisible hides its label, which then drops out of shownTexts.
            item(rightClick(editor, middle), "SetConstraintVisible").doClick();
            assertFalse(shownTexts(editor).contains("{Constraint0}"));
            DiagramDnDModeTest.run("Undo");
            assertTrue(shownTexts(editor).contains("{Constraint0}"));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aConstraintOfTheAssociationIsRenamedInPlace() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            renameANewConstraintOfTheLine("ordered");
            assertTrue(shownTexts(editor).contains("{ordered}"), shownTexts(editor).toString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aConstraintOfTheAssociationRenamedBlankIsRemovedUntilUndo() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            renameANewConstraintOfTheLine("");
            // Committing a blank text deletes the constraint from the model and leaves no empty
            // braces on the canvas; Undo brings back {Constraint0}.
            assertEquals(0, ((UModelElement) line.getModel()).getConstraints().size());
            assertFalse(shownTexts(editor).contains("{ }"), shownTexts(editor).toString());
            DiagramDnDModeTest.run("Undo");
            assertTrue(shownTexts(editor).contains("{Constraint0}"),
                    shownTexts(editor).toString());
        });
        assertEquals(List.of(), messages);
    }

    /* Adds a constraint from the line's popup and types the text over its {Constraint0}. */
    private void renameANewConstraintOfTheLine(String text) {
        Pnt2d[] ends = line.getOuterPoints();
        Pnt2d middle = new Pnt2d();
        middle.interpolate(ends[0], ends[ends.length - 1], 0.5);
        item(rightClick(editor, middle), "CreateAssociationConstraintFromPrj").doClick();
        // Looks for the {Constraint0} label among the canvas nodes and starts editing it; the text
        // below is typed into that editor.
        for (Object node : editor.getCanvas().getNodes()) {
            if (node instanceof ActionLabel
                    && "{Constraint0}".equals(((ActionLabel) node).getText())) {
                editor.startEditing((ActionLabel) node);
            }
        }
        // Setting the text and then stopping the edit is what commits the new name.
        editor.getEditingLabel().getTextField().setText(text);
        editor.stopEditing();
    }

    @Test
    void theAssociationPopupTicksTheArrowOfTheLineAfterUndoAndRedo() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            Pnt2d[] ends = line.getOuterPoints();
            Pnt2d middle = new Pnt2d();
            middle.interpolate(ends[0], ends[ends.length - 1], 0.5);
            // The end-arrow item is ticked here, and the later checks see whether undo and redo
            // update its mark.
            item(rightClick(editor, middle), "SetLineArrow%endarrow").doClick();
            DiagramDnDModeTest.run("Undo");
            // After Undo a newly opened popup must show the mark cleared, and after Redo set
            // again.
            assertFalse(item(rightClick(editor, middle), "SetLineArrow%endarrow").isSelected());
            DiagramDnDModeTest.run("Redo");
            JPopupMenu popup = rightClick(editor, middle);
            assertTrue(item(popup, "SetLineArrow%endarrow").isSelected());
            popup.setVisible(false);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aRightClickOnTheEmptyCanvasOpensTheDiagramPopup() throws Exception {
        AppWiring.answering(() -> {
            // (200, 400) is below both classes, which sit at y = 40, and well off the horizontal
            // line, so the diagram's default popup opens.
            JPopupMenu popup = rightClick(editor, new Pnt2d(200, 400));
            assertEquals("diagramview.popupmenu.default_popup", popup.getName());
            assertTrue(commands(popup).containsAll(List.of("SelectAll", "ZoomInView")));
            popup.setVisible(false);
        });
    }

    @Test
    void aNodeInstancesPopupChecksItsSizingAndDeletesItFromTheDiagram() throws Exception {
        AppWiring.answering(() -> {
            UDiagram diagram = a.getDiagram();
            NodeInstancePresentation box = new NodeInstancePresentation();
            // The node instance is placed below the classes by the same command its palette tool
            // uses.
            placeInstance(box, new CreateNodeInstanceCommand());

            JPopupMenu popup = rightClick(editor, ToolModesTest.center(box));
            assertEquals("diagramview.popupmenu.node_instance_popup", popup.getName());
            // A new node instance has auto-resize on, so its popup shows that item ticked.
            assertTrue(item(popup, "ChangeAutoResizeMode").isSelected());
            popup.setVisible(false);
            item(popup, "DeleteFromDgm").doClick();
            assertFalse(diagram.getPresentations().contains(box));
        });
    }

    @Test
    void aComponentInstancesNameIsHiddenByItsPopupUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ComponentInstancePresentation box = new ComponentInstancePresentation();
            placeInstance(box, new CreateComponentInstanceCommand());
            // The generated label of the instance is shown on the canvas until the popup's item
            // hides it.
            String name = box.getLabel();
            assertTrue(shownTexts(editor).contains(name));
            JPopupMenu popup = rightClick(editor, ToolModesTest.center(box));
            // The name-visibility item starts ticked; clicking it removes the name from
            // shownTexts, and Undo puts it back.
            assertTrue(item(popup, "SetComponentInstanceNameVisibility").isSelected());
            popup.setVisible(false);
            item(popup, "SetComponentInstanceNameVisibility").doClick();
            assertFalse(shownTexts(editor).contains(name));
            DiagramDnDModeTest.run("Undo");
            assertTrue(shownTexts(editor).contains(name));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anAssociationShowsItsNameAndTheRoleNamesOfItsEnds() throws Exception {
        AppWiring.answering(() -> {
            assertFalse(shownTexts(editor).contains("owner"));
            String[] names = {"owns", "owner", "items"};
            // The name and both association-end role names are set by one ModifyNameCommand each;
            // before this, the role name "owner" is not shown.
            UModelElement[] elements = {(UModelElement) line.getModel(),
                line.getAssociationEndA(), line.getAssociationEndB()};
            for (int i = 0; i < names.length; i++) {
                ModifyNameCommand command = new ModifyNameCommand();
                command.setModelElement(elements[i]);
                command.setName2(names[i]);
                BaseApplication.getInstance().invokeCommand(command);
            }
            assertTrue(shownTexts(editor).containsAll(List.of(names)));
        });
    }

    @Test
    void twoSelectedClassesTakeAnUnderlinedFontAndAFontColorFromTheirPopup() throws Exception {
        // Every dialog is answered by ticking the first JCheckBox that AppWiring.find returns in
        // the pane and pressing OK.
        AppWiring.responding(pane -> {
            AppWiring.find(pane, JCheckBox.class).setSelected(true);
            return JOptionPane.OK_OPTION;
        }, () -> {
            ClassifierPresentation b = (ClassifierPresentation) line.getTargetPresentation();
            editor.selectPresentation(a);
            editor.selectPresentation(b);
            // With both classes selected, the right-click opens the plural-class popup, so its
            // items apply to both classes.
            JPopupMenu popup = rightClick(editor, ToolModesTest.center(b));
            assertEquals("diagramview.popupmenu.plural_class_select_popup", popup.getName());
            popup.setVisible(false);
            // The colour item's command carries its value after %, and afterwards both classes
            // keep exactly that value under font.color.
            item(popup, "SetFontColor%#ff0000").doClick();
            item(popup, "SetFont").doClick();
            for (ClassifierPresentation box : List.of(a, b)) {
                assertEquals("#ff0000", box.getStyleMapFromKey("font.color"));
            }
            // Exactly two canvas labels end up underlined, which the test takes as the font
            // dialog's checkbox reaching both selected classes.
            assertEquals(2, editor.getCanvas().getNodes().stream().filter(n -> n instanceof ActionLabel
                && TextAttribute.UNDERLINE_ON.equals(((ActionLabel) n).getFont().getAttributes()
                    .get(TextAttribute.UNDERLINE))).count());
            // Once the selection is cleared, the same class gets the single-class popup again.
            editor.clearSelection();
            popup = rightClick(editor, ToolModesTest.center(a));
            assertEquals("diagramview.popupmenu.class_popup", popup.getName());
            popup.setVisible(false);
        });
    }

    @Test
    void aFontChosenWithALineSelectedBeforeAClassIsTheClasssFont() throws Exception {
        List<String> messages = AppWiring.responding(pane -> {
            // Some dialog panes here have no checkbox, so the answerer ticks one only when it is
            // found.
            if (AppWiring.find(pane, JCheckBox.class) != null) {
                AppWiring.find(pane, JCheckBox.class).setSelected(true);
            }
            return JOptionPane.OK_OPTION;
        }, () -> {
            // The line is selected before the class, and the font chosen from the class's popup
            // must still land on the class.
            editor.selectPresentation(line);
            editor.selectPresentation(a);
            JPopupMenu popup = rightClick(editor, ToolModesTest.center(a));
            popup.setVisible(false);
            item(popup, "SetFont").doClick();
            assertTrue(StyleUtil.getFont(a).isUnderlined());
        });
        // This flow must return exactly one string.
        assertEquals(1, messages.size());
    }

    @Test
    void aRightClickOnTheHyperlinkMarkOfAClassOpensItsHyperlink() throws Exception {
        AppWiring.answering(() -> {
            ClassifierPresentation b = (ClassifierPresentation) line.getTargetPresentation();
            Hyperlink link = new Hyperlink();
            // The MODEL hyperlink names b by its id, so opening it should lead to b.
            link.setType(Hyperlink.MODEL);
            link.setName(b.getId());
            AddHyperlinkCommand add = new AddHyperlinkCommand();
            add.setTarget(a);
            add.setHyperlink(link);
            BaseApplication.getInstance().invokeCommand(add);
            JPopupMenu popup = rightClick(editor,
                new Pnt2d(a.getLocation().x + a.getWidth() + 5, a.getLocation().y - 5));
            popup.setVisible(false);
            item(popup, "OpenHyperlinkFromIcon%0").doClick();
            // Opening the link leaves b, and only b, selected.
            assertEquals(List.of(b), List.of(editor.getSelectedPresentations()));
        });
        // the menu of boxes lent to the hyperlinks has its own items again
        SwingUtilities.invokeAndWait(() -> item(((SwingMenuAdapter) editor.getPopupMenu(
            "diagramview.popupmenu.rect_popup")).getPopupComponent(), "DeleteFromDgm"));
    }

    /**
     * Creates a class through the same command the palette uses.
     */
    private ClassifierPresentation addClass(UDiagram diagram, double x, double y) {
        CreateEntityClassCommand command = new CreateEntityClassCommand();
        command.setDiagram(diagram);
        command.setLocation(new Pnt2d(x, y));
        BaseApplication.getInstance().invokeCommand(command);
        List presentations = diagram.getPresentations();
        // Expects the command to have appended the new class last in the diagram's presentations.
        return (ClassifierPresentation) presentations.get(presentations.size() - 1);
    }

    /**
     * Presses, releases and clicks the right button at the point of the diagram, as the mouse
     * does, and returns the popup then shown.
     */
    public static JPopupMenu rightClick(DiagramView editor, Pnt2d point) {
        // Converts diagram coordinates to canvas pixels as (point − origin) × scale, rounded; with
        // origin 0 and scale 1.5, x = 40 becomes pixel 60.
        CoordinateTransform camera = editor.getCoordinateTransform();
        int x = (int) Math.round((point.x - camera.getOriginX()) * camera.getScale());
        int y = (int) Math.round((point.y - camera.getOriginY()) * camera.getScale());
        Component canvas = editor.getCanvas();
        // Only the press carries BUTTON3_DOWN_MASK; the release and click carry no modifiers.
        int[] ids = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED};
        for (int i = 0; i < ids.length; i++) {
            // Each event has click count 1 and popupTrigger false, so the popup comes from the
            // editor's own handling of button 3.
            canvas.dispatchEvent(new MouseEvent(canvas, ids[i], System.currentTimeMillis(),
                i == 0 ? InputEvent.BUTTON3_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON3));
        }
        // Each child view is cast to SwingMenuAdapter, and the first visible popup is returned; if
        // none is visible the call fails with an AssertionError.
        for (Iterator it = editor.getChildViews().values().iterator(); it.hasNext();) {
            JPopupMenu popup = ((SwingMenuAdapter) it.next()).getPopupComponent();
            if (popup.isVisible()) {
                return popup;
            }
        }
        throw new AssertionError("no popup shown");
    }

    /** The texts of the labels shown on the editor's canvas. */
    public static List<String> shownTexts(DiagramView editor) {
        List<String> texts = new ArrayList<String>();
        for (Object node : editor.getCanvas().getNodes()) {
            // Hidden labels are left out, which lets the tests detect that a name or constraint
            // was made invisible.
            if (node instanceof ActionLabel && ((ActionLabel) node).isVisible()) {
                texts.add(((ActionLabel) node).getText());
            }
        }
        return texts;
    }

    private static List<String> commands(JPopupMenu popup) {
        List<String> commands = new ArrayList<String>();
        // Only the popup's top-level JMenuItems are read, so items inside submenus are not listed.
        for (Component c : popup.getComponents()) {
            if (c instanceof JMenuItem) {
                commands.add(((JMenuItem) c).getActionCommand());
            }
        }
        return commands;
    }

    /** Puts the instance's box under the classes, as its palette tool makes it. */
    private void placeInstance(IRectPresentation box, CreateInstanceCommand command) {
        // (60, 250) puts the instance below the two classes, clear of their boxes and the line.
        box.setLocation(new Pnt2d(60, 250));
        command.setPresentation(box);
        command.setDiagram(a.getDiagram());
        BaseApplication.getInstance().invokeCommand(command);
    }

    public static JMenuItem item(JPopupMenu popup, String command) {
        // The search covers the popup's sub-elements, and the failure message names the missing
        // command.
        JMenuItem item = MenuItemFactory.findMenuItem(popup.getSubElements(), command);
        assertNotNull(item, command);
        return item;
    }
}
