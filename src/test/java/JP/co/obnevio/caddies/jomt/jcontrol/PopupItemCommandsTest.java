/*
 * Runs the check items of the class and association popups through the command dispatcher and
 * checks the model, the presentation and the texts the editor draws, then undoes and checks again.
 * Before each test a new class diagram with two classes is opened on the event thread and the
 * second box is moved 300 to the right of the first, so a line between them runs across and its
 * last outer point lies at the second class. The diagram field set there is read by box, which
 * indexes its presentations in creation order. Which association end a command changes follows the
 * point openPopupAt stores, so that point is set before the commands run.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramPopupModeTest;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ResizeModeTest;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ActionLabel;
import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.ModelDocument;
import unnamed.NodeUserData;

/**
 * The check items of the class and association popups, run as the popup runs them: on
 * the selected presentation, the association's end being the one nearer to where the popup was
 * opened.
 */
public class PopupItemCommandsTest {

    /**
     * Replaced before each test; box(i) reads the i-th presentation from it.
     */
    private UDiagram diagram;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProjectWithTwoClasses() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            diagram = AppWiring.openNewClassDiagram(2);
            // Moves box 1 clear of box 0 on the same row; e.g. box 0 at (50, 40) puts box 1 at
            // (350, 40).
            box(1).setLocation(new Pnt2d(box(0).getLocation().x + 300, box(0).getLocation().y));
        });
    }

    @Test
    void theAssociationPopupChangesTheEndNearTheClickAndUndoPutsItBack() throws Exception {
        AppWiring.answering(() -> {
            AssociationPresentation line = AppWiring.associate(diagram, box(0), box(1));
            UAssociation model = (UAssociation) line.getModel();
            // Connection 1 is the end at box 1, next to the last outer point where the popup is
            // opened below.
            UAssociationEnd near = model.getConnection(1);
            String navigability = near.getNavigableType();

            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            view.selectPresentation(line);
            Pnt2d[] points = line.getOuterPoints();
            // Stores the last outer point as the popup point, so both commands act on connection 1
            // and connection 0 keeps no aggregation.
            openPopupAt(view, points[points.length - 1]);
            run("AggregationComposite");
            run("SetNavigableType");
            assertEquals(UAggregationKind.COMPOSITE, near.getAggregation());
            assertEquals(UAggregationKind.NONE, model.getConnection(0).getAggregation());
            assertEquals("navigable", near.getNavigableType());
            assertTrue(line.isNavigableB());

            // The two undos revert the navigability and then the aggregation.
            AppContext.projectManager.getProject().doc.undo();
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(UAggregationKind.NONE, near.getAggregation());
            assertEquals(navigability, near.getNavigableType());

            // Navigable picked from the popup and undone: the popup ticks the end's state alone
            Pnt2d at = new Pnt2d(points[points.length - 1].x - 20, points[points.length - 1].y);
            // A point 20 to the left of the end, on the horizontal line, so the right click opens
            // the association popup near end 1.
            JPopupMenu popup = DiagramPopupModeTest.rightClick(view, at);
            JMenuItem navigable = DiagramPopupModeTest.item(popup, "SetNavigableType");
            // The popup is hidden before the item is clicked, as the menu is when an item is
            // picked; Undo is then run by its command name.
            popup.setVisible(false);
            navigable.doClick();
            run("Undo");
            popup = DiagramPopupModeTest.rightClick(view, at);
            // The reopened popup reads the end's state after the undo, so the item must not stay
            // ticked from the earlier click.
            assertFalse(DiagramPopupModeTest.item(popup, "SetNavigableType").isSelected());
            popup.setVisible(false);
        });
    }

    @Test
    void theNameDirectionIsShownThenReversedAndUndoHidesItAgain() throws Exception {
        AppWiring.answering(() -> {
            AssociationPresentation line = AppWiring.associate(diagram, box(0), box(1));
            ModifyNameCommand rename = new ModifyNameCommand();
            rename.setModelElement(line.getModel());
            rename.setName2("buys");
            BaseApplication.getInstance().invokeCommand(rename);
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            view.selectPresentation(line);
            // Showing the direction adds the escaped marker after the name; reversing puts the
            // other marker before it.
            run("SetAssociationNameDirectionVisible");
            assertTrue(DiagramPopupModeTest.shownTexts(view).contains("buys \u25b6"));
            run("SetAssociationNameDirectionReverse");
            assertTrue(DiagramPopupModeTest.shownTexts(view).contains("\u25c0 buys"));
            // The two undos revert the reverse and then the show, leaving a text that holds the
            // bare name.
            AppContext.projectManager.getProject().doc.undo();
            AppContext.projectManager.getProject().doc.undo();
            assertTrue(DiagramPopupModeTest.shownTexts(view).contains("buys"));
        });
    }

    @Test
    void rightAngleLinesBetweenClassesOneAboveTheOtherStartAndEndOnTheirBorders()
            throws Exception {
        AppWiring.answering(() -> {
            // Box 1 now sits 200 below and 10 right of box 0, so the right-angled line runs from
            // box 0's bottom edge to box 1's top edge.
            box(1).setLocation(new Pnt2d(box(0).getLocation().x + 10, box(0).getLocation().y + 200));
            AssociationPresentation line = AppWiring.associate(diagram, box(0), box(1));
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(line);
            run("SetRightAngleConstraint");
            Pnt2d[] points = line.getOuterPoints();
            assertEquals(box(0).getRect().getMaxY(), points[0].y, 0.01);
            assertEquals(box(1).getRect().getMinY(), points[points.length - 1].y, 0.01);

            // Moved with the selection tool and resized by its handle, it keeps its angles.
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // Drags box 1 by its centre, in canvas coordinates, 170 right and 40 down with the
            // selection tool.
            Point grip = ToolModesTest.canvasPoint(view, ToolModesTest.center(box(1)));
            ToolModesTest.drag(view, grip.x, grip.y, grip.x + 170, grip.y + 40);
            assertRightAngled(line);
            grip = ToolModesTest.canvasPoint(view, ToolModesTest.center(box(0)));
            // A drag that does not move grabs box 0, so the handle dragged next belongs to it.
            ToolModesTest.drag(view, grip.x, grip.y, grip.x, grip.y);
            double width = box(0).getWidth();
            // Grows box 0 by 90 across and 60 down through its bottom-right handle.
            ResizeModeTest.dragBottomRightHandle(view, box(0), 90, 60);
            assertTrue(box(0).getWidth() > width);
            assertRightAngled(line);
            // The bend goes between the boxes, not inside the widened one: the line leaves it.
            assertEquals(box(0).getRect().getMaxX(), line.getOuterPoints()[0].x, 0.01);
        });
    }

    private static void assertRightAngled(AssociationPresentation line) {
        // Each pair of neighbouring points must share x or y within 0.01, so every segment is
        // horizontal or vertical; the point list is the failure message.
        Pnt2d[] points = line.getAllPoints();
        for (int i = 1; i < points.length; i++) {
            assertTrue(Math.abs(points[i].x - points[i - 1].x) < 0.01
                || Math.abs(points[i].y - points[i - 1].y) < 0.01, List.of(points).toString());
        }
    }

    @Test
    void theClassPopupSwitchesTheAttributesAndTheAutomaticSize() throws Exception {
        AppWiring.answering(() -> {
            IClassifierPresentation box = (IClassifierPresentation) box(0);
            // The starting states are kept because both commands invert whatever they find.
            boolean attributes = box.getAllAttributeVisibility();
            boolean autoResize = box.getAutoResize();
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(box);
            run("SetAttributeVisible");
            run("ChangeAutoResizeMode");
            assertEquals(!attributes, box.getAllAttributeVisibility());
            assertEquals(!autoResize, box.getAutoResize());

            // One undo reverts only the last command, the automatic size; the attributes stay
            // switched.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(autoResize, box.getAutoResize());
            assertFalse(attributes == box.getAllAttributeVisibility());
        });
    }

    @Test
    void theClassPopupShowsAndHidesThePartsAndTheVisibilityKindsOfTheRows() throws Exception {
        AppWiring.answering(() -> {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            view.selectPresentation(box(0));
            run("CreateAttribute");
            run("CreateMethod");
            // The attribute's initial value and the operation's parameter typed in their rows.
            AppWiring.typeInPlace(row -> "-Attribute0 : int".equals(row.getText()),
                "-Attribute0 : int = 0");
            AppWiring.typeInPlace(row -> "+Operation0() : void".equals(row.getText()),
                "+Operation0(count : int) : void");
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            // Selected again so the commands below act on the box.
            view.selectPresentation(box(0));
            List<String> before = List.of("-Attribute0 : int", "+Operation0(count : int) : void");
            // By default the initial value is not drawn and the parameter is drawn with its type.
            assertEquals(before, texts(view));
            run("SetVisibilityVisible");
            run("SetAttributeTypeVisible");
            run("SetMethodParameterVisible");
            // Visibility marks, the attribute type and the parameters are hidden; the return type
            // stays until its own command.
            assertEquals(List.of("Attribute0", "Operation0() : void"), texts(view));
            run("SetMethodReturnTypeVisible");
            assertEquals(List.of("Attribute0", "Operation0()"), texts(view));

            // Four undos for the four commands run since before was read.
            for (int i = 0; i < 4; i++) {
                doc.undo();
            }
            assertEquals(before, texts(view));
            run("SetAttributeInitValueVisible");
            run("SetMethodParameterTypeVisible");
            // Showing initial values adds " = 0"; hiding parameter types leaves just the parameter
            // name.
            assertEquals(List.of("-Attribute0 : int = 0", "+Operation0(count) : void"), texts(view));
            // The text after % names a visibility kind; hiding private attributes and public
            // operations removes both rows.
            run("SetVisibilityKindAttributeVisible%private");
            run("SetVisibilityKindOperationVisible%public");
            assertEquals(List.of(), texts(view));
            for (int i = 0; i < 4; i++) {
                doc.undo();
            }
            assertEquals(before, texts(view));
            // Stereotypes and constraints typed in place are drawn as they are typed once shown.
            AppWiring.typeInPlace(row -> "-Attribute0 : int".equals(row.getText()),
                "-<<id>>Attribute0 : int {frozen}");
            AppWiring.typeInPlace(row -> before.get(1).equals(row.getText()),
                "+<<query>>Operation0(count : int) : void {safe}");
            view.selectPresentation(box(0));
            // Stereotypes and constraints typed in place are not drawn until their items are
            // switched on.
            assertEquals(before, texts(view));
            run("SetAttributeStereotypeVisibility");
            run("SetAttributeConstraintVisibility");
            run("SetOperationStereotypeVisibility");
            run("SetOperationConstraintVisibility");
            assertEquals(List.of("-<<id>>Attribute0 : int {frozen}",
                "+<<query>>Operation0(count : int) : void {safe}"), texts(view));
        });
    }

    /*
     * The texts of the feature rows the editor draws in the first class box, top to bottom.
     */
    private List<String> texts(DiagramView view) {
        // Only visible labels whose user data names box 0 and a feature element count as rows;
        // sorting by y makes the list read top to bottom.
        List<ActionLabel> rows = new ArrayList<ActionLabel>();
        for (Object node : view.getCanvas().getNodes()) {
            Object data = ((ActionNode) node).getUserData();
            if (node instanceof ActionLabel && ((ActionLabel) node).isVisible()
                    && data instanceof NodeUserData
                    && ((NodeUserData) data).getPresentation() == box(0)
                    && ((NodeUserData) data).getElement() instanceof UFeature) {
                rows.add((ActionLabel) node);
            }
        }
        return rows.stream().sorted(Comparator.comparingDouble(ActionLabel::getY))
            .map(ActionLabel::getText).toList();
    }

    /*
     * Keeps a model point as the popup keeps the point it was opened at, in view coordinates.
     */
    private static void openPopupAt(DiagramView view, Pnt2d point) {
        // Model to view coordinates: subtract the origin, multiply by the scale, round; e.g. x 350
        // with origin 50 and scale 1.5 gives 450.
        CoordinateTransform t = view.getCoordinateTransform();
        BaseApplication.getInstance().setPoint(new Point(
            (int) Math.round((point.x - t.getOriginX()) * t.getScale()),
            (int) Math.round((point.y - t.getOriginY()) * t.getScale())));
    }

    private void run(String command) {
        // Fired with the test as source and the command name as action command.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    private IRectPresentation box(int i) {
        // Indices 0 and 1 are the two classes opened before each test.
        return (IRectPresentation) diagram.getPresentations().get(i);
    }
}
