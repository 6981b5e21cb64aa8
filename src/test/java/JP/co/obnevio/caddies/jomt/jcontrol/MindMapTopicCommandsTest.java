/*
 * Exercises mind map commands by name through invokeCommand against a mind map added to a fresh
 * project before each test. Helpers keep a static editor set by newMindMap and select one
 * presentation at a time in it. They read the result back from the canvas: which presentations
 * have shown figures, the outline a figure draws, and painted pixel colours. Tests cover the
 * layout (root children alternating right and left, columns closing up after deletes), boundaries
 * and their styles, edge shapes, folding, copying, fonts and undo on the project document. Most
 * tests run inside AppWiring.answering and assert the returned message list empty.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramPopupModeTest;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Line2D;
import java.awt.event.ActionEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.DrawableShape;
import unnamed.FontChooser;
import unnamed.MMStyleUtil;
import unnamed.NodeUserData;

/**
 * Topics of a new mind map, added, deleted and styled by the commands of the topic
 * and edge popups, run with the topic or edge selected in the editor.
 */
public class MindMapTopicCommandsTest {

    /**
     * Static because the static helpers select, shown and outline use it; newMindMap must set it
     * in each test before they are called.
     */
    private static DiagramView editor;

    /**
     * The map newMindMap opens; its root and presentations are what the assertions read.
     */
    private UMindMapDiagram map;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProject() throws Exception {
        // Each test starts from a new project, so presentations from earlier tests are not
        // counted.
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
    }

    /*
     * Adds a mind map to the model selected in the tree and opens it; the editor stays the
     * current one until the event thread's task ends.
     */
    private void newMindMap() {
        JTree tree = AppContext.projectView.getHost().getComponent();
        // Row 0 of the project tree is selected before the command runs.
        tree.setSelectionRow(0);
        run("CreateMindMapDiagramFromPrj");
        // Read right after the command, while the new map's editor is the current one.
        editor = AppContext.viewManager.getCurrentDiagramView();
        map = (UMindMapDiagram) editor.getDiagram();
    }

    @Test
    void topicsHangBesideTheRootWithoutOverlapAndAParentGoesBetweenUntilUndone()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            IMMTopicPresentation root = map.getRoot();
            IMMTopicPresentation first = addTopic(root);
            IMMTopicPresentation second = addTopic(root);
            IMMTopicPresentation third = addTopic(root);
            // the new topic is selected alone, so its popup is the one topic's
            assertEquals(List.of(third),
                List.of(AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations()));
            assertEquals(List.of(first, second, third), root.getChildren());
            // The root's children go right and left in turn.
            assertEquals("right", first.getPosition());
            assertEquals("left", second.getPosition());
            assertEquals("right", third.getPosition());
            assertTrue(first.getMinX() > root.getMaxX());
            assertTrue(second.getMaxX() < root.getMinX());
            // Third shares first's right column and sits below it without overlap.
            assertTrue(third.getMinY() > first.getMaxY());
            assertSame(root, first.getEdge().getParentTopic());
            // Seven: the root, three topics and one edge for each topic.
            assertEquals(7, map.getPresentations().size());
            assertTrue(shown().containsAll(List.of(root, first, second, third, first.getEdge())));

            select(first);
            // The new parent takes first's place: child of the root at index 0 on the right side,
            // with first moved out beyond it.
            run("CreateMMParentTopic");
            IMMTopicPresentation parent = first.getParent();
            assertSame(root, parent.getParent());
            assertEquals(0, root.getChildren().indexOf(parent));
            assertEquals("right", parent.getPosition());
            assertTrue(first.getMinX() > parent.getMaxX());
            assertTrue(third.getMinY() > first.getMaxY());

            // One undo takes the whole insert back: first hangs from the root again and the parent
            // leaves the diagram.
            AppContext.projectManager.getProject().doc.undo();
            assertSame(root, first.getParent());
            assertFalse(map.getPresentations().contains(parent));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theArcsOfACloudBoundaryAreInTheContentTheViewIsFittedAndScrolledTo() throws Exception {
        AppWiring.answering(() -> {
            newMindMap();
            IMMTopicPresentation topic = addTopic(map.getRoot());
            select(topic);
            // The topic's boundary is shown, drawn as a cloud by default.
            run("SetMMBoundaryVisible");
            Rectangle2D cloud = outline(topic.getBoundary()).getBounds2D();
            Rectangle2d content = editor.getContentBounds();
            // Only the right, top and bottom of the cloud's bounds are checked against the content
            // bounds.
            assertTrue(content.getMaxX() >= cloud.getMaxX() && content.getMinY() <= cloud.getMinY()
                && content.getMaxY() >= cloud.getMaxY(), content + " around " + cloud);
        });
    }

    @Test
    void boundaryShownStyledAndHiddenFromTheTopicPopup() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            IMMTopicPresentation topic = addTopic(map.getRoot());
            select(topic);
            run("SetMMBoundaryVisible");
            IMMBoundaryPresentation boundary = topic.getBoundary();
            assertNotNull(boundary);
            // The popup's check mark reads this.
            assertTrue(MMStyleUtil.isBoundaryVisible(topic));
            // The boundary's box encloses the topic's box.
            assertTrue(boundary.getBoundsRect().contains(topic.getBoundsRect()));
            assertEquals("cloud", MMStyleUtil.getStyle(boundary));
            assertTrue(shown().contains(boundary));
            // A cloud is drawn as a Path2D; the straight-line style below gives a Rectangle2D.
            assertTrue(outline(boundary) instanceof Path2D);

            select(boundary);
            // The style is passed after the % in the command name and is run with the boundary
            // selected.
            run("SetMMBoundaryStyle%straightLine");
            assertEquals("straightLine", MMStyleUtil.getStyle(boundary));
            assertTrue(outline(boundary) instanceof Rectangle2D);

            select(topic);
            // The same command toggles: run again on the topic, it removes the boundary from the
            // topic, the diagram and the canvas.
            run("SetMMBoundaryVisible");
            assertNull(topic.getBoundary());
            assertFalse(MMStyleUtil.isBoundaryVisible(topic));
            assertFalse(map.getPresentations().contains(boundary));
            assertFalse(shown().contains(boundary));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aTopicUnderlinedFromItsPopupLosesItsBoxUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            IMMTopicPresentation topic = addTopic(map.getRoot());
            IMMTopicPresentation other = addTopic(map.getRoot());
            // a new topic ticks the box it is drawn with, as does one left so beside a styled one
            assertTrue(topicStyleTicked(topic, "rounded_rectangle", "line"));
            // This style is clicked on the popup itself, not run by name, so the popup's item is
            // what changes it.
            DiagramPopupModeTest.item(DiagramPopupModeTest.rightClick(editor,
                ToolModesTest.center(topic)), "SetMMTopicStyle%line").doClick();
            // The other topic still ticks the rounded rectangle, so only the clicked topic
            // changed.
            assertTrue(topicStyleTicked(other, "rounded_rectangle", "line"));
            // Cleared before painting, so no selection marks cover the pixels read.
            editor.clearSelection();
            assertEquals("line", MMStyleUtil.getStyle(topic));
            // the left side of the box at its middle, then the line under the text
            assertEquals(0xffffff, leftSide(topic, 0.5) & 0xffffff);
            assertEquals(0, leftSide(topic, 1) & 0xffffff);
            // Undone by command name here rather than through doc.undo; the left side is painted
            // black again.
            run("Undo");
            assertEquals(0, leftSide(topic, 0.5) & 0xffffff);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aDeletedTopicTakesItsBranchAndUndoKeepsTheRoot() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            IMMTopicPresentation root = map.getRoot();
            IMMTopicPresentation first = addTopic(root);
            IMMTopicPresentation second = addTopic(root);
            addTopic(first);
            select(first);
            // The root too, as Add Topic leaves it selected beside its new topic: it stays.
            editor.selectPresentation(root);
            run("DeleteFromDgm");
            assertEquals(List.of(second), root.getChildren());
            // Only the root, second and second's edge remain: first's child and both of their
            // edges went with first.
            assertEquals(List.of(root, second, second.getEdge()), map.getPresentations());
            IMMTopicPresentation third = addTopic(root);
            // Its side's column, centred on the root, holds no slot for the deleted topic.
            assertEquals(List.of(second, third), root.getChildren());
            // Sums stand for doubled centres: the column from second's top to third's bottom is
            // centred on the root, so no gap is left where first was.
            assertEquals(root.getMinY() + root.getMaxY(), second.getMinY() + third.getMaxY(),
                0.001);

            // Two undos: the first takes third away, the second brings the deleted branch back in
            // its old place.
            AppContext.projectManager.getProject().doc.undo();
            AppContext.projectManager.getProject().doc.undo();
            assertSame(root, map.getRoot());
            assertEquals(List.of(first, second), root.getChildren());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theRootDeletedAloneStaysWithNoStepToUndoSoUndoTakesTheAddedTopicAway()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            IMMTopicPresentation root = map.getRoot();
            IMMTopicPresentation topic = addTopic(root);
            select(root);
            // Deleting the root alone changes nothing and records no undo step.
            run("DeleteFromDgm");
            assertSame(root, map.getRoot());
            // With no delete step to undo, the one undo takes back addTopic.
            AppContext.projectManager.getProject().doc.undo();
            assertFalse(map.getPresentations().contains(topic));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theTopicsLeftBesideADeletedOneCloseUpRoundTheRoot() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            IMMTopicPresentation root = map.getRoot();
            IMMTopicPresentation first = addTopic(root);
            addTopic(root);
            IMMTopicPresentation third = addTopic(root);
            select(first);
            run("DeleteFromDgm");
            // third, alone on the right now, stands level with the root
            assertEquals(root.getCenterY(), third.getCenterY(), 0.001);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aTopicCopiedWithItsChildIsPastedJoinedToIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            // The two topics selected (not the edge between them), copied, pasted on another.
            IMMTopicPresentation first = addTopic(map.getRoot());
            IMMTopicPresentation child = addTopic(first);
            select(first);
            // Both topics are selected, but not the edge between them.
            editor.selectPresentation(child);
            run("Copy");
            IMMTopicPresentation second = addTopic(map.getRoot());
            select(second);
            run("Paste");
            // The pasted copy becomes second's first child, with its own copied child below it.
            IMMTopicPresentation pasted = (IMMTopicPresentation) second.getChildren().get(0);
            IMMTopicPresentation pastedChild = (IMMTopicPresentation) pasted.getChildren().get(0);
            assertNotNull(pastedChild.getEdge());
            assertSame(pasted, pastedChild.getEdge().getParentTopic());
            // The pasted child's edge runs to the pasted topic and has a figure on the canvas.
            assertTrue(shown().contains(pastedChild.getEdge()));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theEdgeOfATopicMovedByADragIsDrawnToItsNewPlace() throws Exception {
        // As the selection tool moves a dragged box.
        ResizeCommand move = new ResizeCommand();
        move.setMoveVector(new Vec2d(0, 80));
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            IMMTopicPresentation topic = addTopic(map.getRoot());
            assertNotNull(outline(topic.getEdge()));
            move.setPresentation(topic);
            BaseApplication.getInstance().invokeCommand(move);
            // The edge's lower bound meets the topic's centre height within half a unit, so the
            // edge followed the move.
            assertEquals(topic.getBoundsRect().getCenterY(),
                outline(topic.getEdge()).getBounds2D().getMaxY(), 0.5);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theTopicsOfARootDrawnOutByItsHandleMakeRoomForIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            IMMTopicPresentation topic = addTopic(map.getRoot());
            ResizeCommand grow = new ResizeCommand();
            grow.setPresentation(map.getRoot());
            // The root grows by 100 wide and 40 high; the topic to its right must be pushed out.
            grow.setSize(map.getRoot().getWidth() + 100, map.getRoot().getHeight() + 40);
            BaseApplication.getInstance().invokeCommand(grow);
            assertTrue(topic.getMinX() > map.getRoot().getMaxX());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theEdgeOfATopicGivenItsAutomaticSizeAgainMeetsIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            IMMTopicPresentation topic = addTopic(map.getRoot());
            ResizeCommand grow = new ResizeCommand();
            grow.setPresentation(topic);
            grow.setSize(topic.getWidth() + 60, topic.getHeight() + 40);
            BaseApplication.getInstance().invokeCommand(grow);
            select(topic);
            // ChangeAutoResizeMode on the grown topic gives it its automatic size again; its edge
            // must then meet its centre height.
            run("ChangeAutoResizeMode");
            assertEquals(topic.getBoundsRect().getCenterY(),
                outline(topic.getEdge()).getBounds2D().getMaxY(), 0.5);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aLeftTopicRenamedInPlaceShorterStaysByTheRootWithItsEdgeMeetingIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            addTopic(map.getRoot());
            // The second topic of the root goes left, so its right edge faces the root.
            IMMTopicPresentation left = addTopic(map.getRoot());
            // The right edge before the rename; a shorter text must keep it in place.
            double end = left.getMaxX();
            // Types into the label whose NodeUserData names the left topic.
            AppWiring.typeInPlace(label -> label.getUserData() instanceof NodeUserData
                && ((NodeUserData) label.getUserData()).getPresentation() == left, "Idea");
            assertEquals("Idea", left.getText());
            assertEquals(end, left.getMaxX(), 0.5);
            // The edge's left end stays at the topic's right edge.
            assertEquals(end, outline(left.getEdge()).getBounds2D().getMinX(), 0.5);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void defaultStyleGivesATopicTheDefaultFontAgain() throws Exception {
        // One-element arrays let the lambda write values the assertions after it read.
        IMMTopicPresentation[] topic = new IMMTopicPresentation[1];
        double[] width = new double[1];
        // The answer sets the font dialog's size to 24 and confirms it.
        List<String> messages = AppWiring.responding(pane -> {
            FontChooser.getInstance().getEditor().setFontSize(24);
            return JOptionPane.OK_OPTION;
        }, () -> {
            newMindMap();
            topic[0] = addTopic(map.getRoot());
            width[0] = topic[0].getWidth();
            run("SetFont");
            // The bigger font widens the topic.
            assertTrue(topic[0].getWidth() > width[0]);
            // Resets the topic's style, and its width and font size come back to the starting
            // values.
            run("SetMMDefaultStyle");
        });
        // The font dialog only.
        assertEquals(1, messages.size());
        assertEquals(width[0], topic[0].getWidth(), 0.001);
        assertEquals(12, topic[0].getFont().getSize());
    }

    @Test
    void straightEdgesAreDrawnStraightWhereTheLayoutMovesTheirTopics() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            IMMTopicPresentation first = addTopic(map.getRoot());
            addTopic(map.getRoot());
            // The edge of first is styled linear before the next topic's layout moves first.
            select(first.getEdge());
            run("SetMMEdgeStyle%linear");
            addTopic(map.getRoot());
            // A straight edge is still a CubicCurve2D, with both control points on the line
            // between its ends, so both distances are zero.
            CubicCurve2D line = (CubicCurve2D) outline(first.getEdge());
            Rectangle2d bounds = first.getEdge().getBoundsRect();
            // The curve's vertical bounds match the edge's bounds, so the edge was redrawn at
            // first's new place.
            assertEquals(bounds.getMinY(), line.getBounds2D().getMinY(), 0.001);
            assertEquals(bounds.getMaxY(), line.getBounds2D().getMaxY(), 0.001);
            assertEquals(0, Line2D.ptLineDist(line.getX1(), line.getY1(), line.getX2(),
                line.getY2(), line.getCtrlX1(), line.getCtrlY1()), 0.001);
            assertEquals(0, Line2D.ptLineDist(line.getX1(), line.getY1(), line.getX2(),
                line.getY2(), line.getCtrlX2(), line.getCtrlY2()), 0.001);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aSiblingIsAddedBesideATopicAndAClosedTopicHidesItsBranchUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            IMMTopicPresentation child = addTopic(addTopic(map.getRoot()));
            IMMTopicPresentation first = child.getParent();
            select(child);
            // The sibling goes under the same parent as child.
            run("CreateMMBrotherTopic");
            assertEquals(2, first.getChildren().size());
            // The link tool is pressed and dragged from the root's centre to child's centre.
            ToolModesTest.press(editor, "CreateMMLink");
            Point from = ToolModesTest.canvasPoint(editor, ToolModesTest.center(map.getRoot()));
            Point to = ToolModesTest.canvasPoint(editor, ToolModesTest.center(child));
            ToolModesTest.drag(editor, from.x, from.y, to.x, to.y);
            // The link is taken as the diagram's last presentation.
            IUPresentation link = (IUPresentation) map.getPresentations()
                .get(map.getPresentations().size() - 1);
            assertTrue(shown().contains(link));
            select(first);
            // Folding first hides child and the link ending at it, while first stays shown.
            run("OpenCloseMMTopic");
            assertTrue(first.isFolded());
            assertTrue(shown().contains(first));
            assertFalse(shown().contains(child));
            assertFalse(shown().contains(link));
            // One undo opens first again and shows its branch, edge and link.
            AppContext.projectManager.getProject().doc.undo();
            assertTrue(shown().containsAll(List.of(child, child.getEdge(), link)));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aSiblingOfATopicOfTheRootGoesOnThatTopicsSideUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            addTopic(map.getRoot());
            IMMTopicPresentation left = addTopic(map.getRoot());
            assertEquals(IMMTopicPresentation.POSITION_LEFT, left.getPosition());
            select(left);
            // The new sibling of the left topic goes in at index 2 on the left.
            run("CreateMMBrotherTopic");
            List<?> children = map.getRoot().getChildren();
            assertEquals(IMMTopicPresentation.POSITION_LEFT,
                ((IMMTopicPresentation) children.get(2)).getPosition());
            // One undo removes the sibling, leaving the root's two topics.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(2, map.getRoot().getChildren().size());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theRootsNextTopicGoesLeftAfterItsRightTopicGotAChild() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            // A right topic gets a child; the next root topic still goes left.
            addTopic(addTopic(map.getRoot()));
            // the sides take turns by the root's own topics, not by all the topics below it
            assertEquals(IMMTopicPresentation.POSITION_LEFT,
                addTopic(map.getRoot()).getPosition());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theBoundariesOfTwoNeighbouringTopicsStandApart() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            // the first and the third go right of the root, one under the other
            List<IMMTopicPresentation> topics = List.of(addTopic(map.getRoot()),
                addTopic(map.getRoot()), addTopic(map.getRoot()));
            // Steps 0 then 2, skipping the left topic.
            for (int i = 0; i < 3; i += 2) {
                select(topics.get(i));
                run("SetMMBoundaryVisible");
            }
            // The two boundaries' bounds do not touch.
            assertFalse(outline(topics.get(0).getBoundary()).getBounds2D()
                .intersects(outline(topics.get(2).getBoundary()).getBounds2D()));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theBoundaryOfATopicHoldsTheCloudsShownRoundItsChildren() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newMindMap();
            IMMTopicPresentation topic = addTopic(map.getRoot());
            List<IMMTopicPresentation> children = List.of(addTopic(topic), addTopic(topic));
            select(topic);
            run("SetMMBoundaryVisible");
            for (IMMTopicPresentation child : children) {
                select(child);
                run("SetMMBoundaryVisible");
            }
            // The union of the two children's clouds, less the parent boundary's box, must be
            // empty.
            Area outside = new Area(outline(children.get(0).getBoundary()));
            outside.add(new Area(outline(children.get(1).getBoundary())));
            Rectangle2d box = topic.getBoundary().getBoundsRect();
            outside.subtract(new Area(new Rectangle2D.Double(box.x, box.y, box.width,
                box.height)));
            assertTrue(outside.isEmpty(), outside.getBounds2D() + " outside " + box);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aBoundaryIsDrawnInTheLineAndFillOfTheStyleTemplateGivenToItsMindMap() throws Exception {
        // Line colour, line width and fill colour for the template's basic keys.
        String[][] template = {{"line.color", "#ff0000"}, {"line.width", "3"},
            {"fill.color", "#ccffcc"}};
        List<String> messages = AppWiring.answering(() -> {
            for (String[] value : template) {
                // Set before the map is made and removed in finally, so later tests do not see
                // them.
                AppContext.properties.setProperty("basic." + value[0], value[1]);
            }
            try {
                newMindMap();
                // Applies template 0 to the diagram before any topic is added.
                run("ApplyTemplateFromDgm%0");
                IMMTopicPresentation topic = addTopic(map.getRoot());
                select(topic);
                run("SetMMBoundaryVisible");
                select(topic.getBoundary());
                // Straight-line style, so the outline's left side is a vertical line at the box's
                // left edge.
                run("SetMMBoundaryStyle%straightLine");
                editor.clearSelection();
                Rectangle2d box = topic.getBoundary().getBoundsRect();
                BufferedImage image = AppWiring.paintCanvas(800);
                // The box's left edge, four units below its top.
                Point at = ToolModesTest.canvasPoint(editor,
                    new Pnt2d(box.getMinX(), box.getMinY() + 4));
                // the left side of the outline near its top, then the fill inside it
                assertEquals(0xff0000, image.getRGB(at.x, at.y) & 0xffffff);
                // Three pixels further in, inside the fill.
                assertEquals(0xccffcc, image.getRGB(at.x + 3, at.y) & 0xffffff);
            } finally {
                for (String[] value : template) {
                    AppContext.properties.remove("basic." + value[0]);
                }
            }
        });
        assertEquals(List.of(), messages);
    }

    private static IMMTopicPresentation addTopic(IMMTopicPresentation parent) {
        // The new topic is taken as the parent's last child, so CreateMMTopic must append.
        select(parent);
        run("CreateMMTopic");
        List<?> children = parent.getChildren();
        return (IMMTopicPresentation) children.get(children.size() - 1);
    }

    /*
     * Selects the presentation alone in the editor, which takes the focus as on a click (a
     * command that reloads the project tree hands the focus to the tree).
     */
    private static void select(IUPresentation presentation) {
        // Makes the editor's canvas the active view before selecting, since a command that reloads
        // the tree can move the focus away.
        AppContext.viewManager.getDiagramEditor().setActiveView(editor, editor.getCanvas());
        editor.clearSelection();
        editor.selectPresentation(presentation);
    }

    /*
     * The presentations that have figures shown on the editor's canvas.
     */
    private static List<IUPresentation> shown() {
        // A node counts only if it and each of its ancestors are visible; the walk up ends at null
        // only then.
        List<IUPresentation> shown = new ArrayList<IUPresentation>();
        // Updated first, so figures match the model after the last command.
        editor.updateGraphics();
        for (Object node : editor.getCanvas().getNodes()) {
            Object data = ((ActionNode) node).getUserData();
            ActionNode hidden = (ActionNode) node;
            while (hidden != null && hidden.isVisible()) {
                hidden = hidden.getParentNode();
            }
            if (data instanceof NodeUserData && hidden == null) {
                shown.add(((NodeUserData) data).getPresentation());
            }
        }
        return shown;
    }

    /*
     * The outline the figure of a presentation draws.
     */
    private static Shape outline(IUPresentation presentation) {
        // Updated first; returns the first shape of the first DrawableShape for the presentation,
        // or null if none is found.
        editor.updateGraphics();
        for (Object node : editor.getCanvas().getNodes()) {
            Object data = ((ActionNode) node).getUserData();
            if (node instanceof DrawableShape && data instanceof NodeUserData
                    && ((NodeUserData) data).getPresentation() == presentation) {
                return ((DrawableShape) node).getShape(0);
            }
        }
        return null;
    }

    /*
     * The painted color at the left side of the topic's box, the part of its height down.
     */
    private static int leftSide(IMMTopicPresentation topic, double down) {
        // Paints the canvas to an 800-pixel picture and reads one pixel.
        BufferedImage image = AppWiring.paintCanvas(800);
        Point at = ToolModesTest.canvasPoint(editor, new Pnt2d(topic.getMinX(),
            topic.getMinY() + down * topic.getHeight() - 1));
        return image.getRGB(at.x, at.y);
    }

    /* Whether the topic's popup ticks the one Topic Style item and not the other. */
    private static boolean topicStyleTicked(IMMTopicPresentation topic, String on, String off) {
        JPopupMenu popup = DiagramPopupModeTest.rightClick(editor, ToolModesTest.center(topic));
        // True only when the one item is ticked and the other is not.
        boolean ticked = DiagramPopupModeTest.item(popup, "SetMMTopicStyle%" + on).isSelected()
            && !DiagramPopupModeTest.item(popup, "SetMMTopicStyle%" + off).isSelected();
        // Hidden again so the next right-click starts with no popup open.
        popup.setVisible(false);
        return ticked;
    }

    private static void run(String name) {
        // Each command carries the view manager as its source, with no modifiers.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, name, null, 0));
    }
}
