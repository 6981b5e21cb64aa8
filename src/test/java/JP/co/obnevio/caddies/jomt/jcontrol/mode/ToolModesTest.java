/*
 * Drives the diagram editor the way a user would and checks the resulting model, drawing and
 * property view. Palette buttons are found by their action command and clicked, and left-button
 * presses, drags and releases are sent straight to the editor's canvas at pixel positions
 * converted from diagram coordinates. The tests share two fields, the diagram and its editor.
 * These are set before each test to a new class diagram and replaced whenever a test opens another
 * diagram from the project tree. box(i) reads that diagram's presentations by index, so every test
 * depends on the order in which its elements were created. Work runs inside
 * SwingUtilities.invokeAndWait or AppWiring.answering, and the message list that answering returns
 * lets a test check which error messages were reported.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.AddHyperlinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.StereotypeListPanelTest;
import JP.co.obnevio.caddies.jomt.jmodel.StateInvariantPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstanceImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ActionLabel;
import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.DiagramView2;
import unnamed.EdgeFigureBase;
import unnamed.EdgeUtil;
import unnamed.ErrorHandler;
import unnamed.GeneralPage;
import unnamed.MMStyleUtil;
import unnamed.MenuItemFactory;
import unnamed.ObjectPanel;
import unnamed.OptionTabbedPane;
import unnamed.SeparatorLine;
import unnamed.ShapeView;
import unnamed.StereotypeListPanel;
import unnamed.StyleUtil;
import unnamed.SwingMenuAdapter;
import unnamed.ToolBarWrapper;

/**
 * Classifiers, relations, notes and moves as a user makes them with the mouse: the palette's
 * buttons choose a tool, and mouse events on the editor's canvas place classes, draw relations
 * and move classes.
 */
public class ToolModesTest {

    /**
     * The diagram the current test builds on. box(i), threeClassesAndALine and the index lookups
     * read its presentation list by position, so index 0 is the first element placed unless the
     * diagram opens with presentations of its own.
     */
    private UDiagram diagram;

    /**
     * The view that receives every synthetic mouse event and whose mode toolbar holds the tool
     * buttons. openFromTree reassigns it together with diagram, so the helpers always act on the
     * most recently opened diagram.
     */
    private DiagramView editor;

    /**
     * Runs the two AppWiring steps once for the whole class, in this order, before any test opens
     * a diagram.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    /**
     * Each test starts on a new class diagram. The editor is read only after the diagram is
     * opened, because it is whichever diagram view is then current. invokeAndWait puts both steps
     * on the Swing event thread and blocks until they finish.
     */
    @BeforeEach
    void newProjectInAnEditor() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            diagram = AppWiring.openNewClassDiagram(0);
            editor = AppContext.viewManager.getCurrentDiagramView();
        });
    }

    /**
     * A click with the class tool places the new box with its location at the model point under
     * the click. toModelX and toModelY map the canvas pixel (60, 70) back through the same
     * transform that cx and cy use forward. Without the lock button, the tool drops back to
     * DefaultSelectionMode after one use. drag with equal start and end points sends only a press
     * and a release.
     */
    @Test
    void theClassToolPlacesAClassWhereTheCanvasIsClicked() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            press(editor, "CreateEntityClass");
            assertTrue(((DiagramView2) editor.getFrame()).isModeSelected("CreateEntityClass"));
            assertEquals(0, diagram.getPresentations().size());
            drag(editor, 60, 70, 60, 70);
            CoordinateTransform camera = editor.getCoordinateTransform();
            assertEquals(camera.toModelX(60), box(0).getLocation().x, 0.001);
            assertEquals(camera.toModelY(70), box(0).getLocation().y, 0.001);
            assertTrue(((DiagramView2) editor.getFrame()).isModeSelected("DefaultSelectionMode"));
        });
    }

    /**
     * Class A is placed at (60, 70) and class B at (90, 90). The click at (62, 72) selects A, and
     * the click at (400, 400) on empty canvas clears the selection. The test expects the last
     * click at (95, 95) to hit B, so selecting and then leaving A must not raise it above B.
     */
    @Test
    void aClassSelectedThenLeftStaysBehindTheClassPlacedOverIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            press(editor, "CreateEntityClass");
            drag(editor, 60, 70, 60, 70);
            press(editor, "CreateEntityClass");
            drag(editor, 90, 90, 90, 90);
            drag(editor, 62, 72, 62, 72);
            drag(editor, 400, 400, 400, 400);
            drag(editor, 95, 95, 95, 95);
            assertSame(box(1), editor.getSelectedPresentations()[0]);
        });
    }

    /**
     * The tree selection takes the current-view role away from the editor. The test then checks
     * three things: a bare press on a palette button gives the role back, a canvas press does too,
     * and the property view follows a canvas press but not a palette press.
     */
    @Test
    void aPressOnThePaletteOrTheCanvasAfterTheProjectTreeIsUsedMakesTheEditorCurrentAgain()
            throws Exception {
        // A new project replaces the one opened before the test, so editor and diagram are read
        // again below. The messages collected by answering are not checked here.
        AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(new CommandEvent(
            AppContext.viewManager, ActionEvent.ACTION_PERFORMED, "CreateNewPrjSeq", null, 0)));
        SwingUtilities.invokeAndWait(() -> {
            editor = AppContext.viewManager.getCurrentDiagramView();
            diagram = editor.getDiagram();
            // Selecting the tree's first row moves the focus away from the editor, as the null
            // check on the current diagram view confirms.
            AppContext.viewManager.getProjectTreeView().getHost().getComponent()
                .setSelectionRow(0);
            assertEquals(null, AppContext.viewManager.getCurrentDiagramView());
            Component classTool = paletteButton(editor, "CreateEntityClass");
            // Only MOUSE_PRESSED is sent to the button, without a click. The editor becoming
            // current therefore comes from the press alone, and the doClick that follows is what
            // arms the class tool.
            mouse(classTool, MouseEvent.MOUSE_PRESSED, 2, 2, InputEvent.BUTTON1_DOWN_MASK);
            assertSame(editor, AppContext.viewManager.getCurrentDiagramView());
            ((AbstractButton) classTool).doClick();
            AppContext.viewManager.getProjectTreeView().getHost().getComponent()
                .setSelectionRow(0);
            // The tree takes the focus again between choosing the tool and using it. The class
            // must still be placed on this editor, and the editor must become current once more.
            drag(editor, 60, 70, 60, 70);
            assertSame(editor, AppContext.viewManager.getCurrentDiagramView());
            assertEquals(1, diagram.getPresentations().size());
            // a press on the class still selected shows it again in place of the diagram's node,
            // one on the palette does not
            drag(editor, x(box(0)), y(box(0)), x(box(0)), y(box(0)));
            AppContext.viewManager.getProjectTreeView().getHost().getComponent()
                .setSelectionRow(1);
            mouse(classTool, MouseEvent.MOUSE_PRESSED, 2, 2, InputEvent.BUTTON1_DOWN_MASK);
            // Because the press landed on the palette, the property view still edits the diagram
            // chosen in the tree. The canvas press that follows switches the property view to the
            // class's model.
            assertSame(diagram, AppContext.viewManager.getPropertyView().getTarget()
                .getEditor().getEditContext().getTarget());
            drag(editor, x(box(0)), y(box(0)), x(box(0)), y(box(0)));
            assertSame(box(0).getModel(), AppContext.viewManager.getPropertyView().getTarget()
                .getEditor().getEditContext().getTarget());
        });
    }

    /**
     * threeClassesAndALine draws from box 0 to box 2 and returns presentation 3, the line. The end
     * pressed on becomes the source and the end released on becomes the target. Class 2's model
     * gains exactly one association end.
     */
    @Test
    void theAssociationToolJoinsTheClassPressedOnToTheClassReleasedOn() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AssociationPresentation line =
                (AssociationPresentation) threeClassesAndALine("CreateAssociation", 0, 2);
            assertSame(box(0), line.getSourcePresentation());
            assertSame(box(2), line.getTargetPresentation());
            assertEquals(1, ((UClass) box(2).getModel()).getAssociationEnds().size());
            // both ends unspecified, as the popup shows them
            UAssociation model = (UAssociation) line.getModel();
            // Both connections read "unspecified navigable" straight after creation, with no
            // navigability chosen on either end.
            assertEquals("unspecified navigable", model.getConnection(0).getNavigableType());
            assertEquals("unspecified navigable", model.getConnection(1).getNavigableType());
        });
    }

    /**
     * Dragging moves the box by the pixel distance divided by the view scale. At scale 2, a drag
     * of 50 by 30 pixels moves the location 25 by 15 model units. One undo restores the exact
     * earlier Pnt2d, compared by equals.
     */
    @Test
    void theSelectionToolMovesAClassByTheDragAndUndoPutsItBack() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            placeThreeClasses();
            Pnt2d before = box(0).getLocation();
            double scale = editor.getCoordinateTransform().getScale();
            drag(editor, x(box(0)), y(box(0)), x(box(0)) + 50, y(box(0)) + 30);
            assertEquals(before.x + 50 / scale, box(0).getLocation().x, 0.001);
            assertEquals(before.y + 30 / scale, box(0).getLocation().y, 0.001);
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(before, box(0).getLocation());
        });
    }

    /**
     * First the target end (outer point 1) is dragged onto class 2 to re-attach it. Next the
     * straight line's midpoint is dragged to (x of box 1, y of box 2), which adds a bend and gives
     * three points. Finally the target end, now outer point 2, is dragged back onto class 1, and
     * the bend is kept.
     */
    @Test
    void aSelectedAssociationsEndDraggedOntoAThirdClassIsJoinedToItWithOrWithoutABend()
            throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AssociationPresentation line =
                (AssociationPresentation) threeClassesAndALine("CreateAssociation", 0, 1);
            editor.selectPresentation(line);
            Pnt2d end = line.getOuterPoints()[1];
            drag(editor, cx(end), cy(end), x(box(2)), y(box(2)));
            assertSame(box(2), line.getTargetPresentation());

            Pnt2d[] points = line.getOuterPoints();
            // The press point is the canvas midpoint of the two outer points, averaged in pixels
            // with integer division, so that the press lands on the line rather than on either
            // end.
            drag(editor, (cx(points[0]) + cx(points[1])) / 2, (cy(points[0]) + cy(points[1])) / 2,
                x(box(1)), y(box(2)));
            assertEquals(3, line.getAllPoints().length);
            end = line.getOuterPoints()[2];
            drag(editor, cx(end), cy(end), x(box(1)), y(box(1)));
            assertSame(box(1), line.getTargetPresentation());
            assertEquals(3, line.getAllPoints().length);
        });
    }

    /**
     * The first drag creates a bend as in the previous test. The bend (all-points index 1) is then
     * pulled down 40 pixels. The point count must stay at 3, and the bend must move 40/scale model
     * units, within 0.5. The empty message list shows that no error was reported.
     */
    @Test
    void aBendPointOfASelectedAssociationDraggedMovesWithoutAddingOne() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            AssociationPresentation line =
                (AssociationPresentation) threeClassesAndALine("CreateAssociation", 0, 1);
            editor.selectPresentation(line);
            Pnt2d[] points = line.getOuterPoints();
            drag(editor, (cx(points[0]) + cx(points[1])) / 2, (cy(points[0]) + cy(points[1])) / 2,
                x(box(1)), y(box(2)));
            Pnt2d bend = line.getAllPoints()[1];
            drag(editor, cx(bend), cy(bend), cx(bend), cy(bend) + 40);
            assertEquals(3, line.getAllPoints().length);
            assertEquals(bend.y + 40 / editor.getCoordinateTransform().getScale(),
                line.getAllPoints()[1].y, 0.5);
        });
        assertEquals(List.of(), messages);
    }

    /**
     * With the right-angle constraint set on the selected line, class 1 is moved 120 pixels down
     * so that the line needs a jog. The line is then selected again and the middle of its vertical
     * run, between points 1 and 2, is dragged 30 pixels right. Afterwards the line must have four
     * points, every consecutive pair must share an x or a y, and points[2] must have moved right
     * by 30/scale, within 1.0.
     */
    @Test
    void theMiddleOfARightAngleAssociationDraggedMovesAcrossKeepingItsRightAngles()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            AssociationPresentation line =
                (AssociationPresentation) threeClassesAndALine("CreateAssociation", 0, 1);
            editor.selectPresentation(line);
            run("SetRightAngleConstraint");
            drag(editor, x(box(1)), y(box(1)), x(box(1)), y(box(1)) + 120);
            editor.selectPresentation(line);
            Pnt2d[] points = line.getAllPoints();
            // This grip point takes its x from points[1] and its y halfway between points 1 and 2,
            // so it lies on that vertical segment of the jog.
            Pnt2d middle = new Pnt2d(points[1].x, (points[1].y + points[2].y) / 2);
            drag(editor, cx(middle), cy(middle), cx(middle) + 30, cy(middle));
            points = line.getAllPoints();
            assertEquals(4, points.length);
            for (int i = 1; i < points.length; i++) {
                assertTrue(points[i].x == points[i - 1].x || points[i].y == points[i - 1].y,
                    List.of(points).toString());
            }
            assertEquals(middle.x + 30 / editor.getCoordinateTransform().getScale(),
                points[2].x, 1.0);
        });
        assertEquals(List.of(), messages);
    }

    /**
     * The first generalization runs from class 2 to class 0. The second starts on class 1 and is
     * released on the midpoint of the first line, which merges both into one shared group; the
     * second becomes presentation 4. Dragging the middle of the second line's bar (points 1 and 2)
     * down 30 pixels moves the shared point of the first line by 30/scale. A single undo puts the
     * shared point of both lines back.
     */
    @Test
    void aGeneralizationReleasedOnAnotherSharesItsLineWhoseMiddleMovesTheSharedPoint()
            throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            IGeneralizationPresentation first =
                (IGeneralizationPresentation) threeClassesAndALine("CreateGeneralization", 2, 0);
            Pnt2d[] line = first.getAllPoints();
            Pnt2d middle = new Pnt2d((line[0].x + line[line.length - 1].x) / 2,
                (line[0].y + line[line.length - 1].y) / 2);
            press(editor, "CreateGeneralization");
            drag(editor, x(box(1)), y(box(1)), cx(middle), cy(middle));
            IGeneralizationPresentation second = (IGeneralizationPresentation) diagram
                .getPresentations().get(4);
            assertTrue(first.isShared());
            assertSame(first.getSharedGroup(), second.getSharedGroup());

            Pnt2d bundled = first.getSharedGroup().getBundledPoint();
            Pnt2d[] bar = second.getAllPoints();
            Pnt2d grip = new Pnt2d((bar[1].x + bar[2].x) / 2, (bar[1].y + bar[2].y) / 2);
            editor.selectPresentation(second);
            drag(editor, cx(grip), cy(grip), cx(grip), cy(grip) + 30);
            double moved = 30 / editor.getCoordinateTransform().getScale();
            assertEquals(bundled.y + moved, first.getAllPoints()[1].y, 0.5);
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(bundled.y, first.getAllPoints()[1].y, 0.5);
            assertEquals(bundled.y, second.getAllPoints()[1].y, 0.5);
        });
    }

    /**
     * Press and release both fall inside class 1, 3 pixels apart, so the generalization would join
     * the class to itself. The only message reported is the loop-detected message, and the diagram
     * keeps its three boxes with no generalization on class 1.
     */
    @Test
    void aGeneralizationDrawnFromAClassToItselfIsRefused() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            placeThreeClasses();
            press(editor, "CreateGeneralization");
            drag(editor, x(box(1)), y(box(1)), x(box(1)) + 3, y(box(1)) + 3);
        });
        assertEquals(List.of(ErrorHandler.getMessage("uml",
            "generalization_loop_detected.message")), messages);
        // The checks run in their own invokeAndWait after answering has returned its messages.
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(3, diagram.getPresentations().size());
            assertEquals(0, ((UClass) box(1).getModel()).getGeneralizations().size());
        });
    }

    /**
     * The actor is box 0 and the use cases are boxes 1 to 3. The include from 1 to 2 becomes
     * presentation 4 and the extend from 3 to 2 becomes presentation 5. The include from the actor
     * is refused with the invalid-include message: the total stays at 6, and use case 1 gains no
     * inverse addition from it.
     */
    @Test
    void aUseCaseDiagramFromTheTreeGetsItsElementsFromThePaletteAndRefusesAnIncludeOfAnActor()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            openFromTree("CreateUseCaseDiagramFromPrj");
            place("CreateActor", 30, 30);
            place("CreateUseCase", 250, 30);
            place("CreateUseCase", 250, 200);
            place("CreateUseCase", 250, 370);
            press(editor, "CreateInclude");
            drag(editor, x(box(1)), y(box(1)), x(box(2)), y(box(2)));
            press(editor, "CreateExtend");
            drag(editor, x(box(3)), y(box(3)), x(box(2)), y(box(2)));
            press(editor, "CreateInclude");
            drag(editor, x(box(0)), y(box(0)), x(box(1)), y(box(1)));
        });
        assertEquals(List.of(ErrorHandler.getMessage("uml", "invalid_include.message")),
            messages);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("UseCase Diagram", diagram.getDiagramType());
            assertTrue(box(0).getModel() instanceof UActor);
            assertTrue(box(3) instanceof UseCasePresentation);
            UInclude include = (UInclude) ((IncludePresentation) diagram.getPresentations().get(4)).getModel();
            assertSame(box(1).getModel(), include.getBase());
            assertSame(box(2).getModel(), include.getAddition());
            UExtend extend = (UExtend) ((ExtendPresentation) diagram.getPresentations().get(5)).getModel();
            assertSame(box(3).getModel(), extend.getBase());
            assertEquals(6, diagram.getPresentations().size());
            assertEquals(0, ((UUseCase) box(1).getModel()).getAdditionInvs().size());
        });
    }

    /**
     * The extend runs from use case 0 to use case 1, and use case 0 becomes its base.
     */
    @Test
    void anExtendDrawnFromThePaletteHasItsHeadAtTheExtendedUseCase() throws Exception {
        AppWiring.answering(() -> {
            openFromTree("CreateUseCaseDiagramFromPrj");
            place("CreateUseCase", 30, 30);
            place("CreateUseCase", 300, 30);
            press(editor, "CreateExtend");
            drag(editor, x(box(0)), y(box(0)), x(box(1)), y(box(1)));
            ExtendPresentation extend = (ExtendPresentation) diagram.getPresentations().get(2);
            assertSame(box(0).getModel(), ((UExtend) extend.getModel()).getBase());
            // The figure for a presentation is found by searching the root element of the canvas's
            // first model for that presentation. The first element found is taken.
            ActionNode figure = (ActionNode) ((DiagramViewElement) editor.getCanvas()
                .getModels()[0].getRoot()).findElements(extend).get(0);
            // The figure's line, among its labels (keyword, name).
            ShapeView line = (ShapeView) figure.getChildren().stream()
                .filter(c -> c instanceof ShapeView).findFirst().get();
            // The line starts at the extended use case, with the head; none at its end.
            assertTrue(line.getPoints()[0].x < box(1).getMinX());
            assertFalse(line.getShape(1).getBounds2D().isEmpty());
            assertTrue(line.getShape(2).getBounds2D().isEmpty());
        });
    }

    @Test
    void anIncludesNameGivenOnItsPageIsDrawn() throws Exception {
        SwingUtilities.invokeAndWait(() -> assertTrue(useCaseLineNamed("CreateInclude", "login")));
    }

    @Test
    void anExtendsNameGivenOnItsPageIsDrawn() throws Exception {
        SwingUtilities.invokeAndWait(() -> assertTrue(useCaseLineNamed("CreateExtend", "audit")));
    }

    /**
     * Draws the line of the tool between two use cases and names it on its Base page.
     *
     * @return whether the name is written on the diagram
     */
    private boolean useCaseLineNamed(String tool, String name) {
        // A new use case diagram opens with two use cases at canvas x 30 and 300. The tool's line
        // drawn between them is presentation 2.
        openFromTree("CreateUseCaseDiagramFromPrj");
        place("CreateUseCase", 30, 30);
        place("CreateUseCase", 300, 30);
        press(editor, tool);
        drag(editor, x(box(0)), y(box(0)), x(box(1)), y(box(1)));
        // pageOf selects the line alone so that the property view shows its tabs. Tab 0 is the
        // GeneralPage with the name field.
        GeneralPage general =
            (GeneralPage) pageOf(diagram.getPresentations().get(2)).getComponentAt(0);
        general.nameField.setText(name);
        // setText on a JTextField fires no action event. postActionEvent fires the field's action
        // listeners, which is how the typed name reaches the model here.
        general.nameField.postActionEvent();
        // The result comes from the texts that DiagramPopupModeTest.shownTexts collects from the
        // editor's drawing, so it checks what is drawn rather than the model's name.
        return DiagramPopupModeTest.shownTexts(editor).contains(name);
    }

    /**
     * The include starts on use case 0, which lies to the left. After the use case is taken off
     * the diagram together with its include and then brought back by Undo, the include's first
     * outer point must again be on the use case's right edge, within one unit.
     */
    @Test
    void aUseCaseTakenOffWithItsIncludeComesBackWithTheIncludeAtItOnUndo() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            openFromTree("CreateUseCaseDiagramFromPrj");
            place("CreateUseCase", 30, 30);
            place("CreateUseCase", 300, 30);
            IRectPresentation useCase = box(0);
            press(editor, "CreateInclude");
            drag(editor, x(useCase), y(useCase), x(box(1)), y(box(1)));
            IncludePresentation include = (IncludePresentation) diagram.getPresentations().get(2);
            editor.clearSelection();
            editor.selectPresentation(useCase);
            DiagramDnDModeTest.run("DeleteFromDgm");
            DiagramDnDModeTest.run("Undo");
            assertEquals(useCase.getMaxX(), include.getOuterPoints()[0].x, 1.0);
        });
        assertEquals(List.of(), messages);
    }

    /**
     * The node is box 0, the node instances are boxes 1 and 2, and the object is box 3. The link
     * between the two node instances becomes presentation 4. The link from the node to the object
     * adds nothing, since the total stays at 5. A component instance placed at node instance 2's
     * centre becomes box 5: it is nested in that node instance as its container and sub element,
     * and its model's nodeInstance field holds the node instance's model.
     */
    @Test
    void aDeploymentDiagramFromTheTreeGetsNodesInstancesNestedInstancesAndLinksFromThePalette() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openFromTree("CreateDeploymentDiagramFromPrj");
            place("CreateNode", 30, 30);
            place("CreateNodeInstance", 250, 30);
            place("CreateNodeInstance", 250, 250);
            place("CreateObject", 450, 30);
            press(editor, "CreateLink");
            drag(editor, x(box(1)), y(box(1)), x(box(2)), y(box(2)));
            press(editor, "CreateLink");
            drag(editor, x(box(0)), y(box(0)), x(box(3)), y(box(3)));

            assertEquals("Deployment Diagram", diagram.getDiagramType());
            assertTrue(box(0) instanceof NodePresentation);
            assertTrue(box(2) instanceof NodeInstancePresentation);
            assertTrue(box(2).getModel() instanceof UNodeInstance);
            assertTrue(box(3) instanceof ObjectClassPresentation);
            ULink link = (ULink) ((ObjectLinkPresentation) diagram.getPresentations().get(4))
                .getModel();
            assertSame(box(1).getModel(), link.getConnection(0).getInstance());
            assertSame(box(2).getModel(), link.getConnection(1).getInstance());
            assertEquals(5, diagram.getPresentations().size());

            place("CreateComponentInstance", x(box(2)), y(box(2)));
            assertTrue(box(5) instanceof ComponentInstancePresentation);
            assertSame(box(2), box(5).getContainer());
            assertTrue(((NodeInstancePresentation) box(2)).getAllSubElements().contains(box(5)));
            assertSame(box(2).getModel(), ((UComponentInstanceImp) box(5).getModel()).nodeInstance);
        });
    }

    @Test
    void theStereotypesOfANodeAndAnArtifactAreWrittenOverTheirNames() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            place("CreateNode", 30, 30);
            place("CreateArtifact", 250, 30);
            String[] names = {"device", "library"};
            for (int i = 0; i < names.length; i++) {
                OptionTabbedPane tabs = pageOf(box(i));
                tabs.setSelectedIndex(tabs.getTabCount() - 1);
                StereotypeListPanelTest.add((StereotypeListPanel) tabs.getSelectedTab(), names[i]);
                assertTrue(DiagramPopupModeTest.shownTexts(editor)
                    .contains("\u00ab" + names[i] + "\u00bb"));
            }
        });
        assertEquals(List.of(), messages);
    }

    /**
     * The second node is placed at the first node's centre, so the first becomes its container and
     * lists it as its only sub element. One undo removes the placement, and the container's
     * sub-element list is empty again.
     */
    @Test
    void aNodePlacedInANodeWithTheNodeToolIsHeldByItUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            openFromTree("CreateDeploymentDiagramFromPrj");
            place("CreateNode", 30, 30);
            place("CreateNode", x(box(0)), y(box(0)));
            assertSame(box(0), box(1).getContainer());
            assertTrue(box(1).getDepth() < box(0).getDepth()); // drawn over its container
            assertEquals(List.of(box(1)), ((NodePresentation) box(0)).getAllSubElements());
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(List.of(), ((NodePresentation) box(0)).getAllSubElements());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aComponentInstanceInANodeInstanceInANodeIsHeldByTheNodeInstance() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            openFromTree("CreateDeploymentDiagramFromPrj");
            place("CreateNode", 30, 30);
            place("CreateNodeInstance", x(box(0)), y(box(0)));
            // a point inside both boxes, which have one depth
            Point in = canvasPoint(editor, new Pnt2d(box(1).getMinX() + 5, box(1).getMinY() + 5));
            place("CreateComponentInstance", in.x, in.y);
            assertSame(box(0), box(1).getContainer());
            assertSame(box(1), box(2).getContainer());
            // The component instance must go to the innermost box at the point, the node instance,
            // not to the node that holds it.
            assertSame(box(1).getModel(), ((UComponentInstanceImp) box(2).getModel()).nodeInstance);
        });
        assertEquals(List.of(), messages);
    }

    /**
     * Clearing the selection and then clicking the object selects it alone, which puts its
     * ObjectPanel on the property view. The New button must create a classifier for the object in
     * the diagram's namespace and turn the property view to that classifier.
     */
    @Test
    void theNewButtonInThePaneOfAnObjectFromTheDeploymentPaletteMakesItsClass() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            openFromTree("CreateDeploymentDiagramFromPrj");
            place("CreateObject", 100, 100);
            editor.clearSelection();
            drag(editor, x(box(0)), y(box(0)), x(box(0)), y(box(0)));
            OptionTabbedPane pane = AppContext.viewManager.getPropertyView().getTarget().getTabs();
            ((ObjectPanel) pane.getSelectedTab()).newButton.doClick();

            UObject object = (UObject) box(0).getModel();
            UClassifier made = (UClassifier) object.getAllClassifiers().get(0);
            assertSame(diagram.getNamespace(), made.getNamespace());
            assertSame(made, AppContext.viewManager.getPropertyView().getTarget().getTabs()
                .getSelectedTab().getModelElement());
        });
        assertEquals(List.of(), messages);
    }

    /**
     * The line is drawn from node instance 0 to node instance 1. The pressed end becomes the
     * dependency's only client and the released end its only supplier.
     */
    @Test
    void theDeploymentPalettesDependencyJoinsTwoNodeInstances() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            openFromTree("CreateDeploymentDiagramFromPrj");
            place("CreateNodeInstance", 30, 30);
            place("CreateNodeInstance", 250, 30);
            press(editor, "CreateDependency");
            drag(editor, x(box(0)), y(box(0)), x(box(1)), y(box(1)));
            UDependency dependency = (UDependency) ((DependencyPresentation) diagram
                .getPresentations().get(2)).getModel();
            assertEquals(List.of(box(0).getModel()), dependency.getClient());
            assertEquals(List.of(box(1).getModel()), dependency.getSupplier());
        });
        assertEquals(List.of(), messages);
    }

    /**
     * The band from (10, 10) to (500, 200) is meant to cover both use cases. The click at (10,
     * 400) clears the selection and the click on box 0 selects it alone; shift-clicking box 1 then
     * adds it. Both routes must give the plural use case popup. Its delete item must remove both
     * boxes, even though the popup was hidden before the click.
     */
    @Test
    void twoUseCasesSelectedByABandOrAShiftClickGetThePluralPopupWhoseDeleteTakesBoth()
            throws Exception {
        AppWiring.answering(() -> {
            openFromTree("CreateUseCaseDiagramFromPrj");
            place("CreateUseCase", 40, 40);
            place("CreateUseCase", 300, 40);
            drag(editor, 10, 10, 500, 200);
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor, center(box(0)));
            assertEquals("diagramview.popupmenu.plural_usecase_select_popup", popup.getName());
            popup.setVisible(false);

            drag(editor, 10, 400, 10, 400);
            drag(editor, x(box(0)), y(box(0)), x(box(0)), y(box(0)));
            assertEquals(1, editor.getSelectedPresentations().length);
            shiftClick(editor, x(box(1)), y(box(1)));
            popup = DiagramPopupModeTest.rightClick(editor, center(box(1)));
            assertEquals("diagramview.popupmenu.plural_usecase_select_popup", popup.getName());
            popup.setVisible(false);
            DiagramPopupModeTest.item(popup, "DeleteFromDgm").doClick();
            assertEquals(0, diagram.getPresentations().size());
        });
    }

    /**
     * Adding an extension point through the use case's popup must grow the oval's height and draw
     * both the "extension points" heading and the point's name.
     */
    @Test
    void aUseCasesAddExtensionPointItemListsThePointInItsGrownOval() throws Exception {
        AppWiring.answering(() -> {
            openFromTree("CreateUseCaseDiagramFromPrj");
            place("CreateUseCase", 40, 40);
            double height = box(0).getHeight();
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor, center(box(0)));
            popup.setVisible(false);
            DiagramPopupModeTest.item(popup, "CreateExtensionPoint").doClick();
            UExtensionPoint point = (UExtensionPoint) ((UUseCase) box(0).getModel())
                .getExtensionPoints().get(0);
            assertTrue(box(0).getHeight() > height);
            assertTrue(DiagramPopupModeTest.shownTexts(editor).containsAll(
                List.of("extension points", point.getNameString())));
        });
    }

    /**
     * The name of the popup that opens on an actor is class_has_icon_popup, the same name the
     * class popup family uses for elements drawn as icons.
     */
    @Test
    void anActorsRightClickOpensTheActorsPopup() throws Exception {
        AppWiring.answering(() -> {
            openFromTree("CreateUseCaseDiagramFromPrj");
            place("CreateActor", 40, 40);
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor, center(box(0)));
            popup.setVisible(false);
            assertEquals("diagramview.popupmenu.class_has_icon_popup", popup.getName());
        });
    }

    /*
     * A new sequence diagram opened from the tree, with a lifeline and a state invariant placed
     * on it by the palette's tools; returns the lifeline.
     */
    private IRectPresentation lifelineWithAStateInvariant() {
        // The new sequence diagram already holds presentation 0 when it opens, so the first
        // element placed on it, the classifier role, is box 1 and the state invariant becomes box
        // 2.
        openFromTree("CreateSequenceDiagramFromPrj");
        place("CreateClassifierRole", 60, 40);
        IRectPresentation role = box(1);
        // The click is 3 pixels right of the lifeline's canvas centre and 60 model units below the
        // bottom of the role's box. Only the y of the Pnt2d passed to cy is used, so its x of 0
        // does not matter.
        place("CreateStateInvariant", x(role) + 3, cy(new Pnt2d(0, role.getMaxY() + 60)));
        return role;
    }

    @Test
    void theStateInvariantToolPutsAnInvariantOnTheLifelineClickedWithItsPopupAndPane()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            IRectPresentation role = lifelineWithAStateInvariant();
            // A second click 200 pixels to the right is off the lifeline and adds nothing, so the
            // count stays at 3: presentation 0, the role and the first invariant.
            place("CreateStateInvariant", x(role) + 200, cy(new Pnt2d(0, role.getMaxY() + 60)));
            assertEquals(3, diagram.getPresentations().size());
            StateInvariantPresentation invariant = (StateInvariantPresentation) box(2);
            assertEquals(role.getCenterX(), invariant.getCenterX(), 0.001);
            assertEquals(List.of(role.getModel()),
                ((UStateInvariant) invariant.getModel()).getCovereds());

            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor, center(invariant));
            popup.setVisible(false);
            assertEquals("diagramview.popupmenu.interaction_fragment_popup", popup.getName());
            // Right-clicking the invariant also selects it, which turns the property view to the
            // invariant's model.
            assertSame(invariant.getModel(), AppContext.viewManager.getPropertyView().getTarget()
                .getTabs().getSelectedTab().getModelElement());
            // the lifeline dragged across takes its invariant along
            Pnt2d head = new Pnt2d(role.getCenterX(), role.getLocation().y + 5);
            // The press is 5 model units below the top of the role's box, on its head, so the
            // whole lifeline moves 150 pixels; the invariant must stay centred on it.
            drag(editor, cx(head), cy(head), cx(head) + 150, cy(head));
            assertEquals(role.getCenterX(), invariant.getCenterX(), 0.001);
            AppContext.projectManager.getProject().doc.undo();
            // Two undos take back the lifeline's move and the invariant's placement, leaving only
            // presentation 0 and the role. The failed second placement must not have left an undo
            // step of its own.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(2, diagram.getPresentations().size());
        });
        assertEquals(List.of(), messages);
    }

    /**
     * Taking the lifeline off the diagram removes its invariant as well, leaving only presentation
     * 0. One undo brings back all three presentations.
     */
    @Test
    void aLifelineTakenOffTakesItsStateInvariantUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            IRectPresentation role = lifelineWithAStateInvariant();
            editor.clearSelection();
            editor.selectPresentation(role);
            run("DeleteFromDgm");
            assertEquals(1, diagram.getPresentations().size());
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(3, diagram.getPresentations().size());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStateInvariantRenamedInPlaceFitsItsBoxToTheNameOnItsLifeline() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            IRectPresentation role = lifelineWithAStateInvariant();
            IRectPresentation invariant = box(2);
            double width = invariant.getWidth();
            String name = invariant.getModel().getNameString();
            // typeInPlace edits the label whose text is the invariant's current name. The longer
            // text must widen the box while it stays centred on the lifeline.
            AppWiring.typeInPlace(label -> name.equals(label.getText()),
                "x > 0 and a much longer condition");
            assertTrue(invariant.getWidth() > width);
            assertEquals(role.getCenterX(), invariant.getCenterX(), 0.001);
        });
        assertEquals(List.of(), messages);
    }

    /**
     * The role is placed far right at canvas x 500, so a long name widens the invariant towards
     * the frame's right side. Its right edge must still be inside the frame's right edge.
     */
    @Test
    void aStateInvariantOnTheRightRenamedLongIsInsideTheFrame() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            openFromTree("CreateSequenceDiagramFromPrj");
            place("CreateClassifierRole", 500, 40);
            IRectPresentation role = box(1);
            place("CreateStateInvariant", x(role) + 3, cy(new Pnt2d(0, role.getMaxY() + 60)));
            IRectPresentation invariant = box(2);
            String name = invariant.getModel().getNameString();
            AppWiring.typeInPlace(label -> name.equals(label.getText()),
                "the order is paid and its goods are all in the warehouse");
            IRectPresentation frame = SimpleDiagram.getFramePresentation(diagram);
            assertTrue(invariant.getMaxX() < frame.getMaxX(),
                invariant.getMaxX() + " " + frame.getMaxX());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStateInvariantsTextIsDrawnWithNoFrameOfItsOwn() throws Exception {
        AppWiring.answering(() -> {
            IRectPresentation role = lifelineWithAStateInvariant();
            String name = box(2).getModel().getNameString();
            editor.clearSelection();
            Rectangle2d text = null;
            // If several drawn labels carry the invariant's name, the last one found in the
            // canvas's node list is the one used.
            for (Object n : editor.getCanvas().getNodes()) {
                if (n instanceof ActionLabel && name.equals(((ActionLabel) n).getText())) {
                    text = ((ActionLabel) n).getBounds();
                }
            }
            // The canvas pixel at the middle of the top edge of the text's box.
            Point top = canvasPoint(editor, new Pnt2d(text.getCenterX(), text.getY()));
            BufferedImage image = AppWiring.paintCanvas(400);
            // the invariant's fill above, on and below the top edge of its text's box
            for (int y = top.y - 1; y <= top.y + 1; y++) {
                Color c = new Color(image.getRGB(top.x, y));
                assertTrue(c.getRed() + c.getGreen() + c.getBlue() > 600, c.toString());
            }
        });
    }

    /*
     * Adds a diagram as the tree popup's Add Diagram item does and makes its editor the one
     * worked on.
     */
    private void openFromTree(String command) {
        // Runs the tree's diagram command and then adopts whichever diagram view became current,
        // so every later helper works on the new diagram.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
        editor = AppContext.viewManager.getCurrentDiagramView();
        diagram = editor.getDiagram();
    }

    /** Places an element with the palette's tool, clicking the canvas at the point. */
    private void place(String command, int x, int y) {
        press(editor, command);
        drag(editor, x, y, x, y);
    }

    /**
     * The tool drawn from class 0 to class 1 adds the association class's box as presentation 3,
     * with a real size. A right-click there opens ass_class_popup, and its convert item must
     * replace the box with a plain UClass of the same name.
     */
    @Test
    void anAssociationClassFromThePaletteHasABoxWhosePopupConvertsItToAClass() throws Exception {
        AppWiring.answering(() -> {
            placeThreeClasses();
            press(editor, "CreateAssociationClass");
            drag(editor, x(box(0)), y(box(0)), x(box(1)), y(box(1)));
            IRectPresentation associationClass = box(3);
            assertTrue(associationClass instanceof AssociationClassPresentation);
            assertTrue(associationClass.getWidth() > 0 && associationClass.getHeight() > 0);
            String name = associationClass.getModel().getNameString();

            Component canvas = editor.getCanvas();
            int[] ids = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
                MouseEvent.MOUSE_CLICKED};
            for (int i = 0; i < ids.length; i++) {
                // Only the press carries BUTTON3_DOWN_MASK; the release and the click carry no
                // modifiers, as real events do. All three events name BUTTON3.
                canvas.dispatchEvent(new MouseEvent(canvas, ids[i], System.currentTimeMillis(),
                    i == 0 ? InputEvent.BUTTON3_DOWN_MASK : 0, x(associationClass),
                    y(associationClass), 1, false, MouseEvent.BUTTON3));
            }
            // The popup is found among the editor's child views by its name, and the test checks
            // that the right-click has shown it.
            JPopupMenu popup = ((SwingMenuAdapter) editor.getChildViews()
                .get("diagramview.popupmenu.ass_class_popup")).getPopupComponent();
            assertTrue(popup.isVisible());
            MenuItemFactory.findMenuItem(popup.getSubElements(), "ConvertAssociationClass%class")
                .doClick();
            assertTrue(AppWiring.findOwned(name) instanceof UClass);
            assertFalse(diagram.getPresentations().contains(associationClass));
        });
    }

    /**
     * The new activity diagram may open with presentations of its own, so the action state and the
     * note are counted from the end of the list. The anchor is drawn from the note to the state,
     * and the note's comment must then list the state's model among its annotated elements.
     */
    @Test
    void theActivityPalettesNoteAnchorAnchorsANoteToAnActionState() throws Exception {
        AppWiring.answering(() -> {
            openFromTree("CreateActivityDiagramFromPrj");
            place("CreateActionState", 60, 60);
            place("CreateNote", 300, 60);
            int before = diagram.getPresentations().size();
            IRectPresentation note = box(before - 1);
            IRectPresentation state = box(before - 2);
            press(editor, "CreateNoteAnchor");
            drag(editor, x(note), y(note), x(state), y(state));
            assertTrue(((UComment) note.getModel()).getAnnotatedElements()
                .contains(state.getModel()));
        });
    }

    @Test
    void aNewNoteDoubleClickedTakesItsTextInPlace() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            place("CreateNote", 300, 60);
            IRectPresentation note = box(0);
            Component canvas = editor.getCanvas();
            // A single MOUSE_CLICKED event with a click count of 2 is enough to open in-place
            // editing; no press or release is sent before it.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, x(note), y(note), 2, false, MouseEvent.BUTTON1));
            Object label = editor.getEditingLabel();
            // The editor's editing label is selected by identity, and the typed text must become
            // the note's comment body.
            AppWiring.typeInPlace(l -> l == label, "paid orders only");
            assertEquals("paid orders only", ((UComment) note.getModel()).getBody());
        });
        assertEquals(List.of(), messages);
    }

    /**
     * Clicking the object after clearing the selection shows its handles. Dragging the
     * bottom-right handle by (40, 30) must widen the box while its left edge stays fixed. Undo
     * restores the original width.
     */
    @Test
    void anObjectFromTheDeploymentPaletteClickedShowsHandlesAndIsResizedUntilUndone()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            openFromTree("CreateDeploymentDiagramFromPrj");
            place("CreateObject", 100, 100);
            editor.clearSelection();
            drag(editor, x(box(0)), y(box(0)), x(box(0)), y(box(0)));
            double width = box(0).getWidth();
            double left = box(0).getMinX();
            ResizeModeTest.dragBottomRightHandle(editor, box(0), 40, 30);
            assertTrue(box(0).getWidth() > width);
            assertEquals(left, box(0).getMinX(), 0.001);
            run("Undo");
            assertEquals(width, box(0).getWidth(), 0.001);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aLineToolPressedOnTheCornerHandleOfASelectedClassStartsTheLine() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            placeThreeClasses();
            double width = box(0).getWidth();
            editor.selectPresentation(box(0));
            // The press point is 2 model units inside the selected box's bottom-right corner,
            // where its resize handle is. With the association tool chosen, the press must start a
            // line rather than resize the box, so the width stays the same and presentation 3 is a
            // line to class 1.
            Point corner = canvasPoint(editor, new Pnt2d(box(0).getMaxX() - 2,
                box(0).getMaxY() - 2));
            press(editor, "CreateAssociation");
            drag(editor, corner.x, corner.y, x(box(1)), y(box(1)));
            assertEquals(width, box(0).getWidth(), 0.001);
            assertSame(box(1), ((AssociationPresentation) diagram.getPresentations().get(3))
                .getTargetPresentation());
        });
        assertEquals(List.of(), messages);
    }

    /**
     * The first drag with the link tool starts and ends on the same topic, 2 pixels apart, and is
     * refused with the self-link message. The link drawn afterwards by linkTopics must join the
     * first topic to the second. The message list must hold that one message only.
     */
    @Test
    void theMindMapLinkToolLinksTwoTopicsAndRefusesALinkOfATopicToItself() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            IMMTopicPresentation root = openMindMap();
            IMMTopicPresentation first = addTopic(root);
            IMMTopicPresentation second = addTopic(root);
            press(editor, "CreateMMLink");
            drag(editor, x(first), y(first), x(first) + 2, y(first));
            MMLinkPresentation link = linkTopics(first, second);
            assertSame(first, link.getSourceTopic());
            assertSame(second, link.getTargetTopic());
        });
        assertEquals(List.of(ErrorHandler.getMessage("app", "self_mindmap_link_detected.message")),
            messages);
    }

    /**
     * The popup's line-type item and both-arrows item change the figure: its first child is the
     * line's ShapeView, whose shape 1 then has real bounds, and the style reads "botharrow". A
     * second popup must show both items checked.
     */
    @Test
    void theMindMapLinksPopupSetsItsLineTypeAndArrows() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            MMLinkPresentation link = linkOfTwoNewTopics();
            JPopupMenu popup = rightClickMiddle(link);
            assertEquals("diagramview.popupmenu.mm_link_popup", popup.getName());
            DiagramPopupModeTest.item(popup, "SetLineType%line").doClick();
            DiagramPopupModeTest.item(popup, "SetLineArrow%botharrow").doClick();
            ActionNode figure = (ActionNode) ((DiagramViewElement) editor.getCanvas()
                .getModels()[0].getRoot()).findElements(link).get(0);
            ShapeView line = (ShapeView) figure.getChildren().get(0);
            assertFalse(line.getShape(1).getBounds2D().isEmpty());
            assertEquals("botharrow", StyleUtil.getArrowType(link));
            popup = rightClickMiddle(link);
            for (String checked : List.of("SetLineType%line", "SetLineArrow%botharrow")) {
                assertTrue(((JCheckBoxMenuItem) DiagramPopupModeTest.item(popup, checked))
                    .isSelected());
            }
        });
        assertEquals(List.of(), messages);
    }

    /**
     * The link's target end (outer point 1) is dragged onto a third topic. The link is selected
     * alone first, so that the press grabs its end.
     */
    @Test
    void theMindMapLinksTargetEndDraggedOntoAThirdTopicIsJoinedToIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            MMLinkPresentation link = linkOfTwoNewTopics();
            IMMTopicPresentation third = addTopic(((UMindMapDiagram) diagram).getRoot());
            editor.clearSelection();
            editor.selectPresentation(link);
            Pnt2d[] ends = link.getOuterPoints();
            drag(editor, cx(ends[1]), cy(ends[1]), x(third), y(third));
            assertSame(third, link.getTargetTopic());
        });
        assertEquals(List.of(), messages);
    }

    /**
     * Giving the first topic a new parent topic must keep the link on the diagram, with the first
     * topic still as its source.
     */
    @Test
    void aMindMapLinkStaysOnItsTopicWhenTheTopicGetsAParentTopic() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            IMMTopicPresentation root = openMindMap();
            IMMTopicPresentation first = addTopic(root);
            MMLinkPresentation link = linkTopics(first, addTopic(root));
            editor.clearSelection();
            editor.selectPresentation(first);
            run("CreateMMParentTopic");
            assertTrue(diagram.getPresentations().contains(link));
            assertSame(first, link.getSourceTopic());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aMindMapLinkIsKeptWithItsTopicsAndArrowsAfterSaveAndReopen(@TempDir Path dir)
            throws Exception {
        // The file lives in a JUnit temporary directory that is removed after the test.
        File file = dir.resolve("linked.jude").toFile();
        List<String> messages = AppWiring.answering(() -> {
            IMMTopicPresentation root = openMindMap();
            IMMTopicPresentation second = addTopic(root);
            MMLinkPresentation link = linkTopics(addTopic(root), second);
            DiagramPopupModeTest.item(rightClickMiddle(link), "SetLineArrow%botharrow").doClick();
            AppWiring.saveCloseAndReopen(file);
            // After reopening, the diagram is found again by its name among the owned elements,
            // and the loop below keeps the last link in its presentation list.
            UMindMapDiagram reopened = (UMindMapDiagram) AppWiring.findOwned(diagram.getNameString());
            MMLinkPresentation kept = null;
            for (Object p : reopened.getPresentations()) {
                kept = p instanceof MMLinkPresentation ? (MMLinkPresentation) p : kept;
            }
            // The topics are compared by label, because the reopened topics are different objects
            // from the ones drawn before saving.
            assertEquals(second.getLabel(), kept.getTargetTopic().getLabel());
            assertEquals("botharrow", StyleUtil.getArrowType(kept));
        });
        assertEquals(List.of(), messages);
    }

    /** Right-clicks the middle of the line and returns its popup, hidden again. */
    private JPopupMenu rightClickMiddle(MMLinkPresentation link) {
        // The midpoint of the two outer points is computed in diagram coordinates, which is what
        // DiagramPopupModeTest.rightClick takes.
        Pnt2d[] ends = link.getOuterPoints();
        Pnt2d middle = new Pnt2d((ends[0].x + ends[1].x) / 2, (ends[0].y + ends[1].y) / 2);
        JPopupMenu popup = DiagramPopupModeTest.rightClick(editor, middle);
        popup.setVisible(false);
        return popup;
    }

    /** Adds two topics to a new mind map and links the first to the second with the palette. */
    private MMLinkPresentation linkOfTwoNewTopics() {
        // Opens a new mind map and draws a link between two new topics added under its root.
        IMMTopicPresentation root = openMindMap();
        return linkTopics(addTopic(root), addTopic(root));
    }

    /** Draws a link with the palette's mind map link tool from one topic to another. */
    private MMLinkPresentation linkTopics(IMMTopicPresentation from, IMMTopicPresentation to) {
        press(editor, "CreateMMLink");
        drag(editor, x(from), y(from), x(to), y(to));
        // The new link is taken as the last presentation, so this relies on the tool appending its
        // link to the end of the diagram's list.
        return (MMLinkPresentation) diagram.getPresentations()
            .get(diagram.getPresentations().size() - 1);
    }

    /**
     * Second's edge is combined first with the topic first and then with first's edge. In each
     * pass, a plain click on the other element's centre selects it alone and a shift-click adds
     * second's edge. The topic-and-edge popup sets a line width of 3, and the two-edge popup sets
     * the linear style. The final checks on second's edge show that each plural item acted on
     * every selected edge.
     */
    @Test
    void twoSelectedEdgesAndATopicWithAnEdgeGetPopupsWhoseItemsActOnEach() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            IMMTopicPresentation root = openMindMap();
            IMMTopicPresentation first = addTopic(root);
            IMMTopicPresentation second = addTopic(root);
            // The click point for second's edge is the centre of its bounds rectangle, in diagram
            // coordinates.
            Rectangle2d edge = second.getEdge().getBoundsRect();
            Pnt2d onEdge = new Pnt2d(edge.getCenterX(), edge.getCenterY());
            for (IJomtPresentation other : List.<IJomtPresentation>of(first, first.getEdge())) {
                Rectangle2d r = other.getBoundsRect();
                Pnt2d at = new Pnt2d(r.getCenterX(), r.getCenterY());
                drag(editor, cx(at), cy(at), cx(at), cy(at));
                shiftClick(editor, cx(onEdge), cy(onEdge));
                assertEquals(2, editor.getSelectedPresentations().length);
                JPopupMenu popup = DiagramPopupModeTest.rightClick(editor, onEdge);
                popup.setVisible(false);
                if (other == first) {
                    assertEquals("diagramview.popupmenu.plural_mm_topic_mm_edge_popup",
                        popup.getName());
                    DiagramPopupModeTest.item(popup, "SetMMLineWidth%3").doClick();
                    // The topic's line width is read from its edge, so the plural item set the
                    // width there for both selected elements.
                    assertEquals(3, StyleUtil.getLineWidth(first.getEdge()));
                } else {
                    assertEquals("diagramview.popupmenu.plural_mm_edge_popup", popup.getName());
                    DiagramPopupModeTest.item(popup, "SetMMEdgeStyle%linear").doClick();
                    assertEquals("linear", EdgeUtil.getLineType(first.getEdge()));
                }
            }
            assertEquals(3, StyleUtil.getLineWidth(second.getEdge()));
            assertEquals("linear", EdgeUtil.getLineType(second.getEdge()));
        });
        assertEquals(List.of(), messages);
    }

    /**
     * Each topic is selected alone and its boundary is made visible. The top-left corner of each
     * boundary's bounds serves as its click point. A click on the first corner and a shift-click
     * on the second select both boundaries, and the plural boundary popup's style item must set
     * straightLine on each of them.
     */
    @Test
    void twoSelectedBoundariesGetThePopupOfBothWhoseStyleSetsEach() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            IMMTopicPresentation root = openMindMap();
            IMMBoundaryPresentation[] boundaries = new IMMBoundaryPresentation[2];
            Pnt2d[] corners = new Pnt2d[2];
            for (int i = 0; i < 2; i++) {
                IMMTopicPresentation topic = addTopic(root);
                editor.clearSelection();
                editor.selectPresentation(topic);
                run("SetMMBoundaryVisible");
                boundaries[i] = topic.getBoundary();
                Rectangle2d r = boundaries[i].getBoundsRect();
                corners[i] = new Pnt2d(r.getMinX(), r.getMinY());
            }
            drag(editor, cx(corners[0]), cy(corners[0]), cx(corners[0]), cy(corners[0]));
            shiftClick(editor, cx(corners[1]), cy(corners[1]));
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor, corners[1]);
            popup.setVisible(false);
            assertEquals("diagramview.popupmenu.plural_mm_boundary_popup", popup.getName());
            DiagramPopupModeTest.item(popup, "SetMMBoundaryStyle%straightLine").doClick();
            assertEquals("straightLine", MMStyleUtil.getStyle(boundaries[0]));
            assertEquals("straightLine", MMStyleUtil.getStyle(boundaries[1]));
        });
        assertEquals(List.of(), messages);
    }

    /*
     * Adds a mind map to the model from the tree of a new project and opens it.
     */
    private IMMTopicPresentation openMindMap() {
        // Starts a new project and selects the first row of its tree before opening the mind map
        // from the tree. The new diagram's root topic is returned.
        run("CreateNewPrjSeq");
        DiagramDnDModeTest.tree().setSelectionRow(0);
        openFromTree("CreateMindMapDiagramFromPrj");
        return ((UMindMapDiagram) diagram).getRoot();
    }

    /**
     * Selects the parent alone and runs CreateMMTopic, which adds a child under the selection. The
     * new topic is taken as the last child, so this relies on children being appended at the end.
     */
    private IMMTopicPresentation addTopic(IMMTopicPresentation parent) {
        editor.clearSelection();
        editor.selectPresentation(parent);
        run("CreateMMTopic");
        List<?> children = parent.getChildren();
        return (IMMTopicPresentation) children.get(children.size() - 1);
    }

    /**
     * Invokes a command by name through the application, with the view manager as the event's
     * source, without going through any menu or button.
     */
    private static void run(String command) {
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    /**
     * With the lock on, one press of the class tool places two classes and the association tool
     * stays selected after a line is drawn. Once the lock is released, a drag that ends on empty
     * canvas adds no line, so the count stays at 3, and the editor drops back to selection mode.
     */
    @Test
    void withTheLockOnAToolStaysSelectedAfterUseAndWithItOffItGoesBackToSelect()
            throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DiagramView2 frame = (DiagramView2) editor.getFrame();
            press(editor, "diagramview.modetoolbar.lock");
            press(editor, "CreateEntityClass");
            drag(editor, 30, 30, 30, 30);
            drag(editor, 250, 30, 250, 30);
            assertEquals(2, diagram.getPresentations().size());
            press(editor, "CreateAssociation");
            drag(editor, x(box(0)), y(box(0)), x(box(1)), y(box(1)));
            assertTrue(frame.isModeSelected("CreateAssociation"));
            press(editor, "diagramview.modetoolbar.lock");
            // released on the empty canvas: no line, and the tool is given up
            drag(editor, x(box(0)), y(box(0)), 150, 300);
            assertEquals(3, diagram.getPresentations().size());
            assertTrue(frame.isModeSelected("DefaultSelectionMode"));
        });
    }

    /**
     * The usage is drawn from class 0 to class 1. Class 0 becomes the client, while the source
     * presentation is class 1, the supplier. Shape 1 of the line has real bounds and shape 2 has
     * none, and the «use» keyword is drawn.
     */
    @Test
    void aUsageFromThePaletteIsADashedArrowToItsSupplier() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UsagePresentation usage =
                (UsagePresentation) threeClassesAndALine("CreateUsage", 0, 1);
            assertEquals(List.of(box(0).getModel()), ((UDependency) usage.getModel()).getClient());
            assertSame(box(1), usage.getSourcePresentation());
            ActionNode figure = (ActionNode) ((DiagramViewElement) editor.getCanvas()
                .getModels()[0].getRoot()).findElements(usage).get(0);
            ShapeView line = (ShapeView) figure.getChildren().stream()
                .filter(c -> c instanceof ShapeView).findFirst().get();
            assertFalse(line.getShape(1).getBounds2D().isEmpty());
            assertTrue(line.getShape(2).getBounds2D().isEmpty());
            assertTrue(DiagramPopupModeTest.shownTexts(editor).contains("\u00abuse\u00bb"));
        });
        assertEquals(List.of(), messages);
    }

    /**
     * Taking the usage off the diagram keeps its model, so the class count of 3 remains. Drawing
     * it again between the same classes must show that same model again and must not add a second
     * client dependency to class 0.
     */
    @Test
    void aUsageDeletedFromTheDiagramIsDrawnAgainForTheSameUsage() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UsagePresentation usage =
                (UsagePresentation) threeClassesAndALine("CreateUsage", 0, 1);
            Object model = usage.getModel();
            editor.clearSelection();
            editor.selectPresentation(usage);
            run("DeleteFromDgm");
            assertEquals(3, diagram.getPresentations().size());
            press(editor, "CreateUsage");
            drag(editor, x(box(0)), y(box(0)), x(box(1)), y(box(1)));
            assertSame(model, ((UsagePresentation) diagram.getPresentations().get(3)).getModel());
            assertEquals(1, ((UClass) box(0).getModel()).getClientDependencys().size());
        });
        assertEquals(List.of(), messages);
    }

    /**
     * A second usage from class 2 to class 1 already exists. Dragging the first usage's client end
     * (outer point 1) onto class 2 would duplicate it, so the end is refused with
     * knob_bad_location and stays on class 0.
     */
    @Test
    void aUsagesClientEndDraggedOntoAClassUsingItsSupplierIsRefused() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UsagePresentation usage =
                (UsagePresentation) threeClassesAndALine("CreateUsage", 0, 1);
            press(editor, "CreateUsage");
            drag(editor, x(box(2)), y(box(2)), x(box(1)), y(box(1)));
            editor.selectPresentation(usage);
            Pnt2d[] ends = usage.getOuterPoints();
            drag(editor, cx(ends[1]), cy(ends[1]), x(box(2)), y(box(2)));
            assertSame(box(0), usage.getTargetPresentation());
        });
        assertEquals(List.of(ErrorHandler.getMessage("uml", "knob_bad_location.message")),
            messages);
    }

    /**
     * The supplier end (outer point 0) is dragged from class 1 onto class 2. A single undo
     * restores class 1 as supplier, which shows the re-attachment is one undo step. Redo puts the
     * end back on class 2.
     */
    @Test
    void aUsagesSupplierEndIsReattachedInOneUndoStep() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UsagePresentation usage =
                (UsagePresentation) threeClassesAndALine("CreateUsage", 0, 1);
            UDependency model = (UDependency) usage.getModel();
            editor.selectPresentation(usage);
            Pnt2d[] ends = usage.getOuterPoints();
            drag(editor, cx(ends[0]), cy(ends[0]), x(box(2)), y(box(2)));
            assertEquals(List.of(box(2).getModel()), model.getSupplier());
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(List.of(box(1).getModel()), model.getSupplier());
            AppContext.projectManager.getProject().doc.redo();
            assertSame(box(2), usage.getSourcePresentation());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aUsagesPopupHidesAndShowsItsStereotype() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The usage runs from class 2 to class 0.
            threeClassesAndALine("CreateUsage", 2, 0);
            // The line runs straight between the middles of the two classes.
            Pnt2d middle = new Pnt2d((box(2).getCenterX() + box(0).getCenterX()) / 2,
                (box(2).getCenterY() + box(0).getCenterY()) / 2);
            // A right-click at the midpoint of the two centres must open the
            // relation-with-stereotype popup. Its visibility item toggles the drawn «use» off and
            // then on again.
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor, middle);
            assertEquals("diagramview.popupmenu.relation_with_stereotype_popup", popup.getName());
            popup.setVisible(false);
            DiagramPopupModeTest.item(popup, "SetStereotypeVisible").doClick();
            assertFalse(DiagramPopupModeTest.shownTexts(editor).contains("\u00abuse\u00bb"));
            popup = DiagramPopupModeTest.rightClick(editor, middle);
            popup.setVisible(false);
            DiagramPopupModeTest.item(popup, "SetStereotypeVisible").doClick();
            assertTrue(DiagramPopupModeTest.shownTexts(editor).contains("\u00abuse\u00bb"));
        });
    }

    /**
     * A usage from class 0 to class 1 and a generalization from class 2 to class 1 are copied and
     * pasted at (400, 300). In each list, the second usage and the second generalization are the
     * pasted copies. The copies must join the pasted classes the same way as the originals: client
     * at the target presentation, supplier at the source, and the subtype at the sub presentation.
     * The test expects the pasted client to be named Class0_0.
     */
    @Test
    void aUsageAndAGeneralizationPastedJoinTheCopiesOfTheirEndsTheWayTheyAreDrawn()
            throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            threeClassesAndALine("CreateUsage", 0, 1);
            press(editor, "CreateGeneralization");
            drag(editor, x(box(2)), y(box(2)), x(box(1)), y(box(1)));
            run("SelectAll");
            run("Copy");
            run("Paste%400.0,300.0");
            UsagePresentation usage = (UsagePresentation) diagram.getPresentations().stream()
                .filter(p -> p instanceof UsagePresentation).toList().get(1);
            UDependency model = (UDependency) usage.getModel();
            assertEquals(List.of(usage.getTargetPresentation().getModel()), model.getClient());
            assertEquals(List.of(usage.getSourcePresentation().getModel()), model.getSupplier());
            assertEquals("Class0_0", usage.getTargetPresentation().getModel().getNameString());
            IGeneralizationPresentation generalization = (IGeneralizationPresentation) diagram
                .getPresentations().stream().filter(p -> p instanceof IGeneralizationPresentation)
                .toList().get(1);
            assertSame(generalization.getSubPresentation().getModel(),
                ((UGeneralization) generalization.getModel()).getSubtype());
        });
    }

    private void placeThreeClasses() {
        // The classes are placed at canvas (30, 30), (250, 30) and (30, 250) and become boxes 0, 1
        // and 2 in that order. The tool is pressed again each time because it drops back to
        // selection after one use.
        int[][] points = {{30, 30}, {250, 30}, {30, 250}};
        for (int[] p : points) {
            press(editor, "CreateEntityClass");
            drag(editor, p[0], p[1], p[0], p[1]);
        }
    }

    /** Places three classes and draws a line with the tool from one box to another. */
    private Object threeClassesAndALine(String tool, int from, int to) {
        placeThreeClasses();
        press(editor, tool);
        drag(editor, x(box(from)), y(box(from)), x(box(to)), y(box(to)));
        // The three classes take indices 0 to 2, so the line is presentation 3. A tool that makes
        // a box instead, such as the association class, returns that box.
        return diagram.getPresentations().get(3);
    }

    /**
     * @return the property view's tabs, showing the line selected alone
     */
    private OptionTabbedPane pageOf(Object line) {
        // Clearing the selection first makes the given presentation the only one selected, so the
        // property view shows that presentation's tabs.
        editor.clearSelection();
        editor.selectPresentation((IUPresentation) line);
        return AppContext.viewManager.getPropertyView().getTarget().getTabs();
    }

    private IRectPresentation box(int i) {
        // Throws a ClassCastException if the presentation at that index is not a box, for example
        // a line.
        return (IRectPresentation) diagram.getPresentations().get(i);
    }

    /** The centre of the box, in diagram coordinates. */
    public static Pnt2d center(IRectPresentation box) {
        return new Pnt2d(box.getCenterX(), box.getCenterY());
    }

    /** The canvas x of a diagram point. */
    private int cx(Pnt2d p) {
        CoordinateTransform camera = editor.getCoordinateTransform();
        // Subtracts the view origin and multiplies by the scale, truncating towards zero. With
        // origin x 100 and scale 2, a point at x 130.7 maps to pixel 61.
        return (int) ((p.x - camera.getOriginX()) * camera.getScale());
    }

    /** The canvas y of a diagram point. */
    private int cy(Pnt2d p) {
        CoordinateTransform camera = editor.getCoordinateTransform();
        // Uses the same formula as cx but on the y axis, with the y origin.
        return (int) ((p.y - camera.getOriginY()) * camera.getScale());
    }

    /** The canvas x of the centre of the box. */
    private int x(IRectPresentation box) {
        CoordinateTransform camera = editor.getCoordinateTransform();
        // Maps the box's centre rather than its location, so that a press here lands inside the
        // box however large it is drawn.
        return (int) ((box.getCenterX() - camera.getOriginX()) * camera.getScale());
    }

    /** The canvas y of the centre of the box. */
    private int y(IRectPresentation box) {
        CoordinateTransform camera = editor.getCoordinateTransform();
        return (int) ((box.getCenterY() - camera.getOriginY()) * camera.getScale());
    }

    /** The point of the editor's canvas that shows the diagram point. */
    public static Point canvasPoint(DiagramView editor, Pnt2d point) {
        CoordinateTransform camera = editor.getCoordinateTransform();
        // Rounds rather than truncates, unlike cx and cy. With origin 0 and scale 1, x 10.6 gives
        // pixel 11 here but 10 in cx.
        return new Point((int) Math.round((point.x - camera.getOriginX()) * camera.getScale()),
            (int) Math.round((point.y - camera.getOriginY()) * camera.getScale()));
    }

    /** Presses the palette button of the command. */
    public static void press(DiagramView editor, String command) {
        ((AbstractButton) paletteButton(editor, command)).doClick();
    }

    private static Component paletteButton(DiagramView editor, String command) {
        // Only the editor's mode toolbar is searched; other toolbars are not.
        JToolBar palette = ((ToolBarWrapper) editor.getModeToolBarWrapper()).getToolBar();
        for (Component c : palette.getComponents()) {
            // Components that are not buttons, such as separators, are skipped. The first button
            // whose action command matches is returned.
            if (c instanceof AbstractButton
                    && command.equals(((AbstractButton) c).getActionCommand())) {
                return c;
            }
        }
        // An unknown command fails the test with the command's name, rather than pressing some
        // other button.
        throw new AssertionError("no palette button " + command);
    }

    /** Presses the left button on the canvas, drags and releases it. */
    public static void drag(DiagramView editor, int x1, int y1, int x2, int y2) {
        Component canvas = editor.getCanvas();
        // The press carries BUTTON1_DOWN_MASK, as the canvas's modes expect during a left-button
        // gesture.
        mouse(canvas, MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_DOWN_MASK);
        // Equal points send only a press and a release, with no MOUSE_CLICKED. Distinct points add
        // two drags, one at the integer midpoint and one at the end. For example, (10, 20) to (31,
        // 60) drags at (20, 40) and then at (31, 60).
        if (x1 != x2 || y1 != y2) {
            mouse(canvas, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2,
                InputEvent.BUTTON1_DOWN_MASK);
            mouse(canvas, MouseEvent.MOUSE_DRAGGED, x2, y2, InputEvent.BUTTON1_DOWN_MASK);
        }
        // The release carries no button mask because the button is already up.
        mouse(canvas, MouseEvent.MOUSE_RELEASED, x2, y2, 0);
    }

    /** Clicks the canvas at the point with the shift key held, adding to the selection. */
    static void shiftClick(DiagramView editor, int x, int y) {
        Component canvas = editor.getCanvas();
        int shift = InputEvent.SHIFT_DOWN_MASK;
        // The shift mask is on both the press and the release. Only the press adds the button
        // mask.
        mouse(canvas, MouseEvent.MOUSE_PRESSED, x, y, shift | InputEvent.BUTTON1_DOWN_MASK);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, x, y, shift);
    }

    private static void mouse(Component canvas, int id, int x, int y, int modifiers) {
        // Every event has a click count of 1 and names BUTTON1, even when the modifiers are 0.
        canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, x,
            y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Drawing a second usage between the same pair of classes is refused with the
     * knob_bad_location message, and the count stays at 4.
     */
    @Test
    void aUsageDrawnAgainBetweenTheSameTwoClassesIsRefusedWithTheProgramsMessage()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            threeClassesAndALine("CreateUsage", 0, 1);
            press(editor, "CreateUsage");
            drag(editor, x(box(0)), y(box(0)), x(box(1)), y(box(1)));
            assertEquals(4, diagram.getPresentations().size());
        });
        assertEquals(List.of(ErrorHandler.getMessage("uml", "knob_bad_location.message")),
            messages);
    }

    @Test
    void aDependencysNameIsDrawnAndItsPastedCopyKeepsNameAndStereotype() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The dependency drawn from class 0 to class 1 is named "calls", and the "call"
            // stereotype is added on tab 1. After SelectAll, Copy and Paste, the copy (the second
            // dependency presentation) must be named "calls_0" and keep the stereotype, and both
            // names must be drawn.
            OptionTabbedPane pane = pageOf(threeClassesAndALine("CreateDependency", 0, 1));
            GeneralPage general = (GeneralPage) pane.getComponentAt(0);
            general.nameField.setText("calls");
            general.nameField.postActionEvent();
            pane.setSelectedIndex(1);
            StereotypeListPanelTest.add((StereotypeListPanel) pane.getSelectedTab(), "call");
            run("SelectAll");
            run("Copy");
            run("Paste%400.0,300.0");
            UDependency copy = (UDependency) ((DependencyPresentation) diagram.getPresentations()
                .stream().filter(p -> p instanceof DependencyPresentation).toList().get(1))
                .getModel();
            assertEquals("calls_0", copy.getNameString());
            assertEquals("call", ((UStereotype) copy.getStereotypes().get(0)).getNameString());
            assertTrue(DiagramPopupModeTest.shownTexts(editor).containsAll(
                List.of("calls", "calls_0")));
        });
    }

    @Test
    void aGeneralizationsNameGivenOnItsPageIsDrawn() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The generalization runs from class 2 to class 0, and the name given on its General
            // page must be drawn on the diagram.
            OptionTabbedPane pane = pageOf(threeClassesAndALine("CreateGeneralization", 2, 0));
            GeneralPage general = (GeneralPage) pane.getComponentAt(0);
            general.nameField.setText("impl");
            general.nameField.postActionEvent();
            assertTrue(DiagramPopupModeTest.shownTexts(editor).contains("impl"));
        });
    }

    @Test
    void aGeneralizationsStereotypeIsDrawnWhileItsPopupShowsIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The stereotype added on tab 1 is drawn in guillemets. The popup's visibility item at
            // the line's midpoint hides it again.
            OptionTabbedPane pane = pageOf(threeClassesAndALine("CreateGeneralization", 2, 0));
            pane.setSelectedIndex(1);
            StereotypeListPanelTest.add((StereotypeListPanel) pane.getSelectedTab(), "trunk");
            assertTrue(DiagramPopupModeTest.shownTexts(editor).contains("\u00abtrunk\u00bb"));
            Pnt2d middle = new Pnt2d((box(2).getCenterX() + box(0).getCenterX()) / 2,
                (box(2).getCenterY() + box(0).getCenterY()) / 2);
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor, middle);
            popup.setVisible(false);
            DiagramPopupModeTest.item(popup, "SetStereotypeVisible").doClick();
            assertFalse(DiagramPopupModeTest.shownTexts(editor).contains("\u00abtrunk\u00bb"));
        });
    }

    @Test
    void aClassMovedLeftOfTheViewCanBeScrolledTo() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            press(editor, "CreateEntityClass");
            drag(editor, 60, 70, 60, 70);
            // The class is dragged 200 pixels left, past the left side of the view.
            drag(editor, x(box(0)), y(box(0)), x(box(0)) - 200, y(box(0)));
            JScrollBar horizontal = null;
            // The scroll bars are looked up among the siblings of the canvas in its parent
            // container. The last horizontal bar found is kept.
            for (Component part : editor.getCanvas().getParent().getComponents()) {
                if (part instanceof JScrollBar
                        && ((JScrollBar) part).getOrientation() == JScrollBar.HORIZONTAL) {
                    horizontal = (JScrollBar) part;
                }
            }
            // A value above the minimum means the scrollable area now reaches further left than
            // the view shows.
            assertTrue(horizontal.getValue() > horizontal.getMinimum(),
                "the bar leaves room to scroll to the class");
        });
    }

    @Test
    void theHyperlinkMarkOfAClassMovedAboveTheViewIsReachedWithTheScrollBar() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            aClassWithAHyperlink();
            // The class is dragged 200 pixels up, past the top of the view, and the vertical bar
            // is then scrolled to its minimum.
            drag(editor, x(box(0)), y(box(0)), x(box(0)), y(box(0)) - 200);
            JScrollBar vertical = null;
            for (Component part : editor.getCanvas().getParent().getComponents()) {
                if (part instanceof JScrollBar
                        && ((JScrollBar) part).getOrientation() == JScrollBar.VERTICAL) {
                    vertical = (JScrollBar) part;
                }
            }
            vertical.setValue(vertical.getMinimum());
            // The mark stands 10 above the top of the box.
            assertTrue(editor.getViewBounds().getMinY() <= box(0).getLocation().y - 10.0,
                "the top of the view " + editor.getViewBounds().getMinY());
        });
    }

    @Test
    void selectAllFitsTheHyperlinkMarkOfAClassInTheView() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            aClassWithAHyperlink();
            // SelectAll must fit the view to the selection, including the mark above the box.
            run("SelectAll");
            // The mark stands 10 above and beside the top right corner of the box.
            assertTrue(editor.getViewBounds().getMinY() <= box(0).getLocation().y - 10.0,
                "the top of the view " + editor.getViewBounds().getMinY());
        });
    }

    /*
     * Places a class with the palette and gives it a hyperlink to a file, whose mark the class's
     * figure shows.
     */
    private void aClassWithAHyperlink() {
            // A class is placed with the palette. An AddHyperlinkCommand targeted at it then
            // attaches a file hyperlink and runs through the application, as other commands do.
            press(editor, "CreateEntityClass");
            drag(editor, 60, 70, 60, 70);
            AddHyperlinkCommand add = new AddHyperlinkCommand();
            add.setTarget(box(0));
            add.setHyperlink(AddHyperlinkCommand.createFileHyperlink("notes.txt"));
            BaseApplication.getInstance().invokeCommand(add);
    }

    /**
     * A node instance is selected by a click. Its handle is dragged 150 pixels right and down from
     * the bottom-right corner of its front face (the right edge less NodePresentation.DEPTH), and
     * its height must grow by more than 100. The name label must stay within the box's original
     * height. Every separator segment must be horizontal, vertical or at exactly 45 degrees, with
     * equal dx and dy within 0.001.
     */
    @Test
    void aNodeInstanceEnlargedByItsCornerHandleStaysABlockWithItsNameAtTheTop() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            openFromTree("CreateDeploymentDiagramFromPrj");
            place("CreateNodeInstance", 100, 100);
            IRectPresentation node = box(0);
            double height = node.getHeight();
            drag(editor, x(node), y(node), x(node), y(node));
            Point handle = canvasPoint(editor,
                new Pnt2d(node.getMaxX() - NodePresentation.DEPTH, node.getMaxY()));
            drag(editor, handle.x, handle.y, handle.x + 150, handle.y + 150);
            assertTrue(node.getHeight() > height + 100);

            // The node instance's figure is found through the canvas model's root in the same way
            // as the line figures in the other tests.
            EdgeFigureBase figure = (EdgeFigureBase) ((DiagramViewElement) editor.getCanvas()
                .getModels()[0].getRoot()).findElements(node).get(0);
            // The name keeps the row at the top of the front face.
            assertTrue(figure.nameLabel.getBounds().getMaxY() <= node.getMinY() + height + 0.001);
            // The edges in depth are slanted only across the depth of the block.
            for (Object part : figure.getChildren()) {
                if (part instanceof SeparatorLine) {
                    Pnt2d[] points = ((SeparatorLine) part).getPoints();
                    for (int i = 1; i < points.length; i++) {
                        double dx = Math.abs(points[i].x - points[i - 1].x);
                        double dy = Math.abs(points[i].y - points[i - 1].y);
                        assertTrue(dx == 0.0 || dy == 0.0 || Math.abs(dx - dy) < 0.001,
                            "slanted edge " + dx + " by " + dy);
                    }
                }
            }
        });
    }
}
