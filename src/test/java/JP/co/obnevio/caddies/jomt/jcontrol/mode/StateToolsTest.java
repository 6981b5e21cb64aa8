/*
 * Drives the diagram editor the way a user does: palette tools are pressed by command name, clicks
 * and drags are given in diagram coordinates and turned into canvas pixels, popups are opened by
 * right clicks, and property pages are edited by typing and posting action events. Each test then
 * checks the UML model (partitions, state vertices, transitions, submachines) and the
 * presentations the diagram lists, picked by index. Several tests save and reopen the project or
 * export it to XPDL and read the written XML back. The per-test setup makes a fresh project whose
 * activity diagram holds two lanes. The editor and diagram fields are reassigned by helpers that
 * open other diagrams, so every index lookup follows whichever diagram is current.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDModeTest.dragFromTree;
import static JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDModeTest.run;
import static JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDModeTest.tree;
import static JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest.center;
import static JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest.drag;
import static JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.JudeRunner;
import JP.co.obnevio.caddies.jomt.SampleProjects;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.ActionLabel;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.MenuItemFactory;
import unnamed.ModelDocument;
import unnamed.ObjectFlowBasePanel;
import unnamed.GeneralPage;
import unnamed.OptionTabbedPane;
import unnamed.ResourceManager;
import unnamed.StateEntryPanel;
import unnamed.SwimlaneUtil;
import unnamed.TextMetrics;

/**
 * Lanes, states and subactivity states as a user makes them on an activity diagram: the
 * palette's partition tool makes lanes and its state tools put states in them, the lane popup
 * makes a parent lane, dragging a lane or a state moves it (MoveSwimlane, MoveState), and a
 * diagram dragged from the tree becomes a subactivity state whose popup opens it.
 */
public class StateToolsTest {

    /**
     * The view that press, drag, click, shown, x and y act on. The per-test setup sets it, and
     * helpers that create or reopen a diagram replace it. Any step that makes another diagram
     * current must reassign it, or later clicks and index lookups go to the wrong canvas.
     */
    private DiagramView editor;

    /**
     * The activity diagram made in setup. lane(i), drawFlow and several asserts read its
     * presentation list. It stays on that diagram even after editor has moved on to a statechart;
     * only a test that assigns it again changes it.
     */
    private UActivityDiagram diagram;

    /**
     * The wiring and the change propagator are installed once for the whole class. Each test then
     * builds its own project in the per-test setup, so no diagram state carries over between
     * tests.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    /**
     * Runs inside answering, so the setup's own steps go through the same message handling as the
     * tests. After it, the diagram lists its two lanes at indexes 2 and 3, behind the two
     * presentations that lane(i) skips. The next element placed therefore takes index 4, which is
     * why so many tests start with shown(4).
     */
    @BeforeEach
    void anActivityDiagramWithTwoLanes() throws Exception {
        AppWiring.answering(() -> {
            // A new project for each test, so generated names such as State0 or Class0 and the
            // presentation indexes start from the same point every time.
            run("CreateNewPrjSeq");
            openNewActivityDiagram();
            press(editor, "CreatePartition");
            // The start and end are the same canvas pixel, so the drag acts as a single click that
            // drops the lane. The second lane is placed by the same click, and the tool appends it
            // after the first: the next test reads that order through getNextLane and the touching
            // x positions.
            drag(editor, 40, 40, 40, 40);
            press(editor, "CreatePartition");
            drag(editor, 40, 40, 40, 40);
        });
    }

    @Test
    void lanesAParentLaneAndStatesMadeAndMovedWithTheMouse() throws Exception {
        // The list that answering returns holds the messages shown while the block ran. It is
        // checked after the block, so a message box that popped up during any step fails the test.
        List<String> messages = AppWiring.answering(() -> {
            SwimlanePresentation first = lane(0);
            SwimlanePresentation second = lane(1);
            // Both lanes hang under one root partition. The root is kept so that, once a parent
            // lane has been made, the test can check that the new level sits below this root
            // rather than replacing it.
            UPartition global = first.getPartition().getSuperPartition();
            assertEquals(List.of(first.getPartition(), second.getPartition()),
                global.getSubGroup());
            assertSame(second, first.getNextLane());
            // Lanes touch with no gap: the second begins where the first ends, at its x plus its
            // span. For example, a first lane at x 40 with span 200 puts the second at x 240. The
            // 1e-9 tolerance only allows for double rounding.
            assertEquals(first.getLocation().x + first.getSpan(), second.getLocation().x, 1e-9);

            press(editor, "CreateActionState");
            // The action tool's click lands 30 right of and 100 below the lane's corner, in its
            // body and under its name, so the new state becomes content of that lane's partition.
            click(inside(first));
            press(editor, "CreateObjectFlowState");
            click(inside(second));
            // Indexes 4 and 5 are the two states, in the order they were placed after the four
            // presentations made in setup.
            IRectPresentation action = shown(4);
            IRectPresentation object = shown(5);
            assertEquals(List.of(action.getModel()), first.getPartition().getContents());
            assertEquals(List.of(object.getModel()), second.getPartition().getContents());
            // An object node gets a width above zero as soon as it is created, before anything has
            // been typed for it.
            assertTrue(object.getWidth() > 0);

            editor.selectPresentation(second);
            // The popup item is run through its action string, read from the resource bundle, so
            // it follows the same command path as a click on the menu item.
            run(ResourceManager.getInstance().getString(
                "diagramview.popupmenu.swim_lane_popup.create_parent_swimlane.action"));
            // The command puts one partition between the second lane and the root. The new
            // partition's super partition is still the original root, so a level has been inserted
            // rather than a new root made.
            UPartition parent = second.getPartition().getSuperPartition();
            assertSame(global, parent.getSuperPartition());
            // The parent lane is the first presentation of the new partition. The drag below is
            // aimed at its right edge.
            SwimlanePresentation parentLane = (SwimlanePresentation) parent.getPresentations()
                .get(0);

            // the first lane dragged by its name over the parent lane goes after it
            Pnt2d name = new Pnt2d(first.getCenterX(), first.getLocation().y + 5);
            // The lane is first selected by a click on its name strip, then dragged from the same
            // point. Every lane or state move in this class follows this order.
            click(name);
            // Let go 5 inside the parent lane's right edge, the first lane is put after the parent
            // in the lane chain. Its left edge then snaps exactly onto the parent's right edge.
            drag(editor, x(name.x), y(name.y), x(parentLane.getMaxX() - 5), y(name.y));
            assertSame(first, parentLane.getNextLane());
            assertEquals(parentLane.getMaxX(), first.getLocation().x, 1e-9);

            // the action state, moved along with its lane, dragged into the second lane
            Pnt2d from = new Pnt2d(action.getCenterX(), action.getCenterY());
            click(from);
            // The drop point is 40 below the object node's bottom, at its centre x. That is still
            // inside the second lane's body but clear of the node, so the state changes partition
            // instead of landing on the node.
            drag(editor, x(from.x), y(from.y), x(object.getCenterX()), y(object.getMaxY() + 40));
            assertTrue(second.getPartition().getContents().contains(action.getModel()));
            // The state leaves the first lane's contents when it joins the second, so a state
            // belongs to only one partition at a time.
            assertEquals(List.of(), first.getPartition().getContents());
        });
        assertEquals(List.of(), messages);
    }

    /* Adds an activity diagram from the root's tree popup; its editor is the one used. */
    private void openNewActivityDiagram() {
        // Row 0 of the project tree is the project root. The create command acts on the tree's
        // selection, so the row must be selected before it runs.
        tree().setSelectionRow(0);
        run("CreateActivityDiagramFromPrj");
        // The command opens the new diagram's editor and makes it current. Both fields are taken
        // from that editor, so they must be read after the command has run.
        editor = AppContext.viewManager.getCurrentDiagramView();
        diagram = (UActivityDiagram) editor.getDiagram();
    }

    @Test
    void aHorizontalLanesNameDoubleClickedWhereItIsDrawnIsEditedInPlace() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            openNewActivityDiagram();
            // The text after the percent sign selects the horizontal variant of the partition
            // tool. The zero-length drag that follows places the lane.
            press(editor, "CreatePartition%horizontal");
            drag(editor, 40, 40, 40, 40);
            SwimlanePresentation lane = lane(0);
            // the name runs upward in the lane's header, left of its body
            Pnt2d name = new Pnt2d(lane.getLocation().x + 10 + lane.getDefaultLabelHeight() / 2,
                lane.getLocation().y + lane.getSpan() / 2);
            // A MOUSE_CLICKED event with a click count of 2 and button 1 goes straight to the
            // canvas, which is how a double click reaches it. Because the name runs upward in the
            // header, the point is half a label height in from the header's inner edge. For
            // example, a lane at (40, 40) with label height 20 and span 200 gives (60, 140).
            editor.getCanvas().dispatchEvent(new MouseEvent(editor.getCanvas(),
                MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x(name.x), y(name.y),
                2, false, MouseEvent.BUTTON1));
            // In-place editing starts only if the double click hits the name where it is drawn.
            // The editing label then shows the lane's current label text.
            assertEquals(lane.getLabel(), editor.getEditingLabel().getText());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aDuplicatedDiagramsActionIsInACopyOfItsLaneInTheCopysGraph() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            press(editor, "CreateActionState");
            click(inside(lane(0)));
            // The clone command works on the project tree's selection, so the diagram is selected
            // there before the command runs.
            AppContext.projectView.select(diagram);
            run("CloneModelFromPrj");
            // After cloning, the tree selects the copy, so the copy is read back from the
            // selection.
            UActivityDiagram copy = (UActivityDiagram) AppContext.projectView.getSelectedModel();
            // The copied action is the first subvertex of the copy's top composite state. It is
            // the only state, because it was the only state on the original diagram.
            UModelElement action = (UModelElement) ((UCompositeState) copy.getStateMachine()
                .getTop()).getSubvertexes().get(0);
            UPartition lane = SwimlaneUtil.findPartition(copy, action);
            // The partition found for the copied action is a new object, not the original lane,
            // but it carries the same name.
            assertNotSame(lane(0).getPartition(), lane);
            assertEquals(lane(0).getPartition().getNameString(), lane.getNameString());
            // The copy's activity graph lists one top partition, and it is the copied lane's
            // parent. The whole lane tree is copied under a new root instead of sharing the
            // original's.
            assertEquals(List.of(lane.getSuperPartition()),
                copy.getActivityGraph().getPartitions());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void selectAllThenDeleteTakesTheLanesButLeavesTheFrame() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            IFramePresentation frame = SimpleDiagram.getFramePresentation(diagram);
            run("SelectAll");
            // Select all includes the frame in the selection, so the delete that follows is
            // offered the frame together with both lanes.
            assertTrue(List.of(editor.getSelectedPresentations()).contains(frame));
            run("DeleteFromDgm");
            // Delete still leaves the frame: afterwards it is the diagram's only presentation, and
            // the hidden global lane has gone with the two lanes.
            assertEquals(List.of(frame), diagram.getPresentations());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aNoteInTheLastOfTheLanesALaneIsDraggedPastEitherWayMovesWithItsLane() throws Exception {
        AppWiring.answering(() -> {
            // A third lane, so the lanes sit at indexes 2, 3 and 4 and the note placed next takes
            // index 5.
            press(editor, "CreatePartition");
            drag(editor, 40, 40, 40, 40);
            SwimlanePresentation first = lane(0);
            SwimlanePresentation second = lane(1);
            SwimlanePresentation third = lane(2);
            press(editor, "CreateNote");
            click(inside(third));
            IRectPresentation note = shown(5);

            Pnt2d name = new Pnt2d(first.getCenterX(), first.getLocation().y + 5);
            click(name);
            // Let go 5 inside the third lane's right edge, the first lane goes after the third.
            // The order becomes second, third, first, and the third lane shifts left to fill the
            // gap.
            drag(editor, x(name.x), y(name.y), x(third.getMaxX() - 5), y(name.y));
            assertSame(first, third.getNextLane());
            // The note placed in the third lane shifts with it: it stays strictly between that
            // lane's left and right edges.
            assertTrue(third.getMinX() < note.getMinX() && note.getMaxX() < third.getMaxX());

            // The grab point is computed again, because the first lane has moved since the last
            // drag.
            name = new Pnt2d(first.getCenterX(), first.getLocation().y + 5);
            click(name);
            // Let go just inside the second lane's left edge, the first lane moves back in front
            // of the second. The third lane moves right again, and the note has to follow it a
            // second time.
            drag(editor, x(name.x), y(name.y), x(second.getMinX() + 5), y(name.y));
            assertSame(second, first.getNextLane());
            assertTrue(third.getMinX() < note.getMinX() && note.getMaxX() < third.getMaxX());
        });
    }

    @Test
    void aStateDraggedOutOfTheLanesOrALaneIntoItselfStaysWhereItWas() throws Exception {
        AppWiring.answering(() -> {
            SwimlanePresentation first = lane(0);
            press(editor, "CreateActionState");
            click(inside(first));
            IRectPresentation action = shown(4);
            Pnt2d before = action.getLocation();

            click(new Pnt2d(action.getCenterX(), action.getCenterY()));
            // The state is let go 60 above the lane's top, outside every lane. The move is
            // refused, so the state keeps its location and stays in the first lane.
            drag(editor, x(action.getCenterX()), y(action.getCenterY()), x(action.getCenterX()),
                y(first.getLocation().y - 60));
            assertEquals(before, action.getLocation());
            assertEquals(List.of(action.getModel()), first.getPartition().getContents());

            Pnt2d name = new Pnt2d(first.getCenterX(), first.getLocation().y + 5);
            click(name);
            // Moving the lane only 30 to the right keeps it in its own slot. The order does not
            // change, and the lane snaps back so that it still ends exactly where lane(1) begins.
            drag(editor, x(name.x), y(name.y), x(name.x + 30), y(name.y));
            assertSame(lane(1), first.getNextLane());
            assertEquals(lane(1).getLocation().x - first.getSpan(), first.getLocation().x, 1e-9);
        });
    }

    @Test
    void aFlowDrawnWithTheToolBetweenTwoActionStatesComesBackAfterSaveAndReopen(@TempDir Path dir)
            throws Exception {
        // The project file lives in a JUnit temporary directory and carries the project extension,
        // so the save and reopen below use the normal project format.
        File file = dir.resolve("flow" + Project.FILE_EXTENTION).toFile();
        List<String> messages = AppWiring.answering(() -> {
            // drawFlow places two action states at indexes 4 and 5 and returns the transition at
            // index 6.
            ITransitionPresentation drawn = drawFlow();
            UTransition flow = (UTransition) drawn.getModel();
            assertSame(shown(4).getModel(), flow.getSource());
            // The flow is recorded at both ends: the transition names its source, and the target
            // state lists the transition among its incomings.
            assertEquals(List.of(flow), ((UStateVertex) shown(5).getModel()).getIncomings());
            // a click on the middle of the line, over its name label, selects the line
            click(new Pnt2d((shown(4).getCenterX() + shown(5).getCenterX()) / 2,
                shown(4).getCenterY()));
            assertEquals(List.of(drawn), List.of(editor.getSelectedPresentations()));
            // the name typed in its page is written on the line until undone
            OptionTabbedPane tabs = AppContext.viewManager.getPropertyView().getTarget().getTabs();
            // The loop finds the general page by its type rather than by a fixed tab index.
            // posting an action event on the name field commits the text the same way Enter does.
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (tabs.getComponentAt(i) instanceof GeneralPage) {
                    ((GeneralPage) tabs.getComponentAt(i)).nameField.setText("[paid]");
                    ((GeneralPage) tabs.getComponentAt(i)).nameField.postActionEvent();
                }
            }
            // The typed name appears among the texts drawn on the canvas, and one undo removes it
            // again.
            assertTrue(DiagramPopupModeTest.shownTexts(editor).contains("[paid]"));
            run("Undo");
            assertFalse(DiagramPopupModeTest.shownTexts(editor).contains("[paid]"));

            // Saves to the file, closes the project and reopens it, so everything read afterwards
            // comes from the saved file.
            AppWiring.saveCloseAndReopen(file);
            // The reopened diagram is found by its name among the owned elements. The line is
            // again at index 6, so the presentation order survives a save.
            ITransitionPresentation line = (ITransitionPresentation) ((UDiagram) AppWiring
                .findOwned(diagram.getNameString())).getPresentations().get(6);
            UTransition reopened = (UTransition) line.getModel();
            // The reopened line's source presentation and its transition's source are the same
            // state, and the target's incomings hold the transition: both ends are rebuilt from
            // the file.
            assertSame(line.getSourcePresentation().getModel(), reopened.getSource());
            assertEquals(List.of(reopened), reopened.getTarget().getIncomings());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aFlowCopiedWithItsTwoStatesIsPastedBetweenTheirCopies() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ITransitionPresentation flow = drawFlow();
            // The two states and the flow between them are selected together, so the flow is
            // copied with both of its ends.
            copy(shown(4), shown(5), flow);
            // The text after the percent sign carries the paste point, as a pair of diagram
            // coordinates.
            run("Paste%400.0,300.0");
            List shownNow = diagram.getPresentations();
            // The pasted items follow the originals at 4 to 6: the two state copies at 7 and 8,
            // and the flow copy at 9.
            ITransitionPresentation copy = (ITransitionPresentation) shownNow.get(9);
            UTransition pasted = (UTransition) copy.getModel();
            // The pasted flow connects the two pasted states, not the originals, and the target
            // copy lists it as incoming.
            assertSame(((IRectPresentation) shownNow.get(7)).getModel(), pasted.getSource());
            assertSame(((IRectPresentation) shownNow.get(8)).getModel(), pasted.getTarget());
            assertEquals(List.of(pasted), pasted.getTarget().getIncomings());
            // the copied states show the text of the originals, as the free names they are given
            assertEquals(((UActionState) shown(4).getModel()).getEntry().getNameString() + "_0",
                ((UActionState) pasted.getSource()).getEntry().getNameString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void lanesPastedOnAnotherDiagramAreCopiesInItsGraphAndLaneChain() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ITransitionPresentation flow = drawFlow();
            SwimlanePresentation sales = lane(0);
            UModelElement state = shown(4).getModel();
            // Both lanes, both states and the flow are copied together from the activity diagram
            // made in setup.
            copy(sales, lane(1), shown(4), shown(5), flow);
            tree().setSelectionRow(0);
            run("CreateActivityDiagramFromPrj");
            // A new activity diagram becomes current, so both fields move to it and lane(i) now
            // reads its lanes.
            editor = AppContext.viewManager.getCurrentDiagramView();
            diagram = (UActivityDiagram) editor.getDiagram();
            // The paste brings in two lanes. The partition tool then adds a third, so the root's
            // sub group holds the two copies followed by the new lane.
            run("Paste");
            press(editor, "CreatePartition");
            drag(editor, 40, 40, 40, 40);

            UPartition root = SwimlaneUtil.getRootPartition(diagram, false);
            // The new diagram's graph has exactly one top partition, the root that the pasted
            // lanes were put under.
            assertEquals(List.of(root), diagram.getActivityGraph().getPartitions());
            List lanes = root.getSubGroup();
            UPartition copy = (UPartition) lanes.get(0);
            // The copied lane belongs to the new diagram's activity graph, and its state's
            // container is that diagram's top state rather than the source's.
            assertSame(diagram.getActivityGraph(), copy.getActivityGraph());
            assertSame(diagram.getStateMachine().getTop(),
                ((UStateVertex) copy.getContents().get(0)).getContainer());
            // The lane drawn after the paste is chained after the second pasted lane, so pasted
            // lanes join the lane chain like drawn ones.
            assertSame(SwimlaneUtil.getPresentationOf((UPartition) lanes.get(2)),
                SwimlaneUtil.getPresentationOf((UPartition) lanes.get(1)).getNextLane());
            // the source keeps its lanes and states
            assertEquals(List.of(state), sales.getPartition().getContents());
            assertEquals(2, sales.getPartition().getSuperPartition().getSubGroup().size());
            // Two undos on the project document take back the drawn lane and then the paste, which
            // leaves the new graph with no partitions at all.
            AppContext.projectManager.getProject().doc.undo();
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(List.of(), diagram.getActivityGraph().getPartitions());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void pseudostatesPlacedOnAStatechartAreJoinedPastedAndKeptAfterSaveAndReopen(@TempDir Path dir)
            throws Exception {
        File file = dir.resolve("pseudo" + Project.FILE_EXTENTION).toFile();
        // The presentation classes expected at indexes 1 to 6 after the reopen. They follow the
        // tool order below, and the merge tool gives a junction point presentation.
        List<Class<?>> kinds = List.of(InitialStatePresentation.class, ChoicePresentation.class,
            JunctionPointPresentation.class, JoinPresentation.class,
            ShallowHistoryPresentation.class, DeepHistoryPresentation.class);
        // a focus event of the activity diagram's editor coming late, while the paste's message
        // box is up, makes that editor current; the paste still goes to the statechart
        Component activity = SwingUtilities.getAncestorOfClass(JInternalFrame.class,
            editor.getCanvas());
        // The pane handler runs for the message box the paste raises. It dispatches the late focus
        // event and then answers OK, and the texts of the boxes shown are collected and checked at
        // the end.
        List<String> messages = AppWiring.responding(pane -> {
            activity.dispatchEvent(new FocusEvent(activity, FocusEvent.FOCUS_GAINED));
            return JOptionPane.OK_OPTION;
        }, () -> {
            tree().setSelectionRow(0);
            // A new statechart becomes current. The editor field follows it, but the activity
            // frame captured above is still the one that receives the focus event.
            run("CreateStateChartDiagramFromPrj");
            editor = AppContext.viewManager.getCurrentDiagramView();
            String[] tools = {"CreateInitialState", "CreateChoice", "CreateMerge", "CreateJoin",
                "CreateShallowHistory", "CreateDeepHistory"};
            for (int i = 0; i < tools.length; i++) {
                press(editor, tools[i]);
                // Each pseudostate is placed 100 to the right of the last, along y 80: at x 60,
                // 160, 260 and so on up to 560. They take indexes 1 to 6, after the frame at 0.
                click(new Pnt2d(60 + 100 * i, 80));
                JPopupMenu popup = DiagramPopupModeTest.rightClick(editor, center(shown(i + 1)));
                // The initial state has a popup of its own, and all the other pseudostates share
                // the pseudostate popup. Each popup is hidden again before the next tool is
                // pressed.
                assertEquals(i == 0 ? "diagramview.popupmenu.initial_state_popup"
                    : "diagramview.popupmenu.pseudo_state_popup", popup.getName());
                popup.setVisible(false);
            }
            // Transitions join each pseudostate to the next, from index 1 to 6: five lines at
            // indexes 7 to 11. The initial state gets only an outgoing line, and each of the
            // others gets one incoming line.
            for (int i = 1; i < tools.length; i++) {
                press(editor, "CreateTransition");
                drag(editor, x(shown(i).getCenterX()), y(shown(i).getCenterY()),
                    x(shown(i + 1).getCenterX()), y(shown(i + 1).getCenterY()));
            }
            // a second initial state is left out of a paste into the state that has one
            copy(shown(1), shown(2));
            // Of the copied initial state and choice, only the choice is pasted, at index 12. The
            // total is 13: the frame, six pseudostates, five transitions and the pasted choice.
            run("Paste%100.0,300.0");
            assertTrue(shown(12) instanceof ChoicePresentation);
            assertEquals(13, editor.getDiagram().getPresentations().size());

            AppWiring.saveCloseAndReopen(file);
            // The statechart's generated name is used to find it again after the reopen.
            List shownAgain = ((UDiagram) AppWiring.findOwned("Statechart Diagram0"))
                .getPresentations();
            for (int i = 0; i < kinds.size(); i++) {
                UStateVertex vertex = (UStateVertex) ((IUPresentation) shownAgain.get(i + 1))
                    .getModel();
                assertSame(kinds.get(i), shownAgain.get(i + 1).getClass());
                // The reopen keeps the incoming counts: none for the initial state and one for
                // each of the others.
                assertEquals(i == 0 ? 0 : 1, vertex.getIncomings().size());
            }
        });
        // The only message is the paste's left-out notice, with its placeholder filled in with the
        // kind that was dropped.
        assertEquals(List.of(ErrorHandler.getMessage("app", "paste_left_out.message")
            .replace("{0}", "initial state")), messages);
    }

    @Test
    void anInitialStateADecisionAndAJoinJoinedByFlowsAreWrittenToTheXpdlProcess(@TempDir Path dir)
            throws Exception {
        File file = dir.resolve("flow" + Project.FILE_EXTENTION).toFile();
        File xpdl = dir.resolve("process.xpdl").toFile();
        List<String> messages = AppWiring.answering(() -> {
            // The six elements are placed alternately at x 40 and x 240, moving down 60 each time
            // from y 140. They take indexes 4 to 9: initial 4, decision 5, actions 6 and 7, join
            // 8, action 9.
            String[] tools = {"CreateInitialState", "CreateChoice", "CreateActionState",
                "CreateActionState", "CreateJoin", "CreateActionState"};
            for (int i = 0; i < tools.length; i++) {
                press(editor, tools[i]);
                click(new Pnt2d(40 + 200 * (i % 2), 140 + 60 * i));
            }
            // The transitions are appended after the states, from index 10 on. The first six, in
            // this order, take indexes 10 to 15, so the line from 6 to 8 is at index 13 when the
            // seventh entry is reached.
            int[][] flows = {{4, 5}, {5, 6}, {5, 7}, {6, 8}, {7, 8}, {5, 9}, {6, 8}};
            for (int i = 0; i < flows.length; i++) {
                if (i == 6) {
                    // the flow 6 -> 8 deleted, drawn again; the third branch's state deleted
                    editor.clearSelection();
                    editor.selectPresentation((IUPresentation) diagram.getPresentations()
                        .get(13));
                    // Deleting index 13 removes the line from 6 to 8. The presentations before it
                    // keep their indexes, so index 9 is still the third branch's action.
                    run("DeleteFromDgm");
                    click(center(shown(9)));
                    // Deleting that action also takes its line from the decision. The final lines
                    // are 4 to 5, 5 to 6, 5 to 7, 7 to 8 and, once redrawn, 6 to 8: five in all.
                    run("DeleteFromDgm");
                }
                press(editor, "CreateTransition");
                drag(editor, x(shown(flows[i][0]).getCenterX()),
                    y(shown(flows[i][0]).getCenterY()), x(shown(flows[i][1]).getCenterX()),
                    y(shown(flows[i][1]).getCenterY()));
            }
        });
        assertEquals(List.of(), messages);
        // Saved after the answering block, so the export reads the finished project from disk.
        AppWiring.saveProjectAs(file);
        // Runs the command-line entry point on the saved file and writes the process named in the
        // arguments to the XPDL file, which is then parsed with the standard DOM parser.
        JudeRunner.main(new String[] {file.getPath(), "xpdl", "process", xpdl.getPath()});
        Document process = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xpdl);
        // the initial state, the decision and the join are route activities
        assertEquals(3, process.getElementsByTagName("Route").getLength());
        NodeList transitions = process.getElementsByTagName("Transition");
        // The five lines that remain after the deletions. The line to the deleted action is not
        // written.
        assertEquals(5, transitions.getLength());
        Element split = (Element) process.getElementsByTagName("Split").item(0);
        assertEquals("XOR", split.getAttribute("Type"));
        NodeList refs = split.getElementsByTagName("TransitionRef");
        assertEquals(2, refs.getLength());
        for (int i = 0; i < refs.getLength(); i++) {
            // The decision's XOR split refers to the second and third transitions in the document,
            // the two that leave the decision, in that order.
            assertEquals(((Element) transitions.item(1 + i)).getAttribute("Id"),
                ((Element) refs.item(i)).getAttribute("Id"));
        }
        // The join of two incoming lines is written as an AND join.
        assertEquals("AND", ((Element) process.getElementsByTagName("Join").item(0))
            .getAttribute("Type"));
    }

    @Test
    void theXpdlProcessHasEachDrawnLaneAsParticipantAndAsPerformerOfItsStates(@TempDir Path dir)
            throws Exception {
        File file = dir.resolve("lanes" + Project.FILE_EXTENTION).toFile();
        File xpdl = dir.resolve("process.xpdl").toFile();
        assertEquals(List.of(), AppWiring.answering(() -> {
            // a third lane; the middle one, selected by its name and deleted, is no participant
            deleteTheMiddleOfThreeLanes();
            press(editor, "CreateActionState");
            // One action state in each remaining lane, placed in lane order, so they take indexes
            // 4 and 5.
            click(inside(lane(0)));
            press(editor, "CreateActionState");
            click(inside(lane(1)));
        }));
        // The project is saved and exported after the answering block, whose messages are asserted
        // to be empty above.
        AppWiring.saveProjectAs(file);
        JudeRunner.main(new String[] {file.getPath(), "xpdl", "process", xpdl.getPath()});
        Document process = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xpdl);
        List<String> participants = new ArrayList<String>();
        // The participants are collected in document order and must match the two remaining lanes'
        // partition ids in lane order, so the deleted lane is not among them.
        for (int i = 0; i < process.getElementsByTagName("Participant").getLength(); i++) {
            participants.add(((Element) process.getElementsByTagName("Participant").item(i))
                .getAttribute("Id"));
        }
        List<String> lanes = List.of(lane(0).getPartition().getId(),
            lane(1).getPartition().getId());
        assertEquals(lanes, participants);
        for (int i = 0; i < 2; i++) {
            Element activity = (Element) process.getElementsByTagName("Activity").item(i);
            // The activities appear in the order the states were placed. Each one's Performer text
            // is the id of the lane it was placed in.
            assertEquals(shown(4 + i).getModel().getId(), activity.getAttribute("Id"));
            assertEquals(lanes.get(i),
                activity.getElementsByTagName("Performer").item(0).getTextContent());
        }
    }

    @Test
    void aSubactivityStateIsWrittenToTheXpdlProcessAsASubFlowWithItsFlow(@TempDir Path dir)
            throws Exception {
        File file = dir.resolve("nested" + Project.FILE_EXTENTION).toFile();
        File xpdl = dir.resolve("process.xpdl").toFile();
        // A one-slot array, so the lambda can hand the nested diagram out to the assertions that
        // follow it.
        UDiagram[] nested = new UDiagram[1];
        assertEquals(List.of(), AppWiring.answering(() -> {
            // The nested diagram becomes a subactivity state at index 4. The new action state,
            // placed 200 below it, takes index 5, and the transition runs from the action into the
            // subactivity state.
            nested[0] = dropNewActivityDiagram(new DiagramDnDMode());
            click(center(shown(4)));
            press(editor, "CreateActionState");
            click(new Pnt2d(shown(4).getCenterX(), shown(4).getLocation().y + 200));
            press(editor, "CreateTransition");
            drag(editor, x(shown(5).getCenterX()), y(shown(5).getCenterY()),
                x(shown(4).getCenterX()), y(shown(4).getCenterY()));
        }));
        AppWiring.saveProjectAs(file);
        JudeRunner.main(new String[] {file.getPath(), "xpdl", "process", xpdl.getPath()});
        Element process = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(xpdl).getElementsByTagName("WorkflowProcess").item(0);
        // The workflow process carries the outer diagram's name and lists two activities joined by
        // one transition.
        assertEquals(diagram.getNameString(), process.getAttribute("Name"));
        assertEquals(2, process.getElementsByTagName("Activity").getLength());
        assertEquals(1, process.getElementsByTagName("Transition").getLength());
        // The SubFlow's Id is the nested diagram's activity graph id, so the subactivity state
        // refers to the graph it opens.
        assertEquals(((UActivityDiagram) nested[0]).getActivityGraph().getId(),
            ((Element) process.getElementsByTagName("SubFlow").item(0)).getAttribute("Id"));
    }

    @Test
    void theLaneMovedIntoADeletedLanesPlaceHasItsNameInIt() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            deleteTheMiddleOfThreeLanes();
            // After the delete, lane(1) is the former third lane, which has moved into the deleted
            // lane's place. A click on its name strip selects it.
            click(new Pnt2d(lane(1).getCenterX(), lane(1).getLocation().y + 5));
            Rectangle2d moved = new Rectangle2d(lane(1).getLocation().x,
                lane(1).getLocation().y, lane(1).getSpan(), lane(1).getLength());
            // The first figure in canvas layer 1 after the click is an action label. Its bounds
            // must lie inside the moved lane's rectangle, built from the lane's location, span and
            // length.
            assertTrue(moved.contains(
                ((ActionLabel) editor.getCanvas().getFiguresAt(1).get(0)).getBounds()));
        }));
    }

    @Test
    void aStateDeletedFromTheFlowChartIsNotWrittenToTheXpdlProcess(@TempDir Path dir)
            throws Exception {
        File file = dir.resolve("replaced" + Project.FILE_EXTENTION).toFile();
        File xpdl = dir.resolve("process.xpdl").toFile();
        assertEquals(List.of(), AppWiring.answering(() -> {
            press(editor, "CreateInitialState");
            // The first initial state takes index 4 and the action, placed at y 300, takes index
            // 5. The initial state is then deleted, so the action drops to index 4.
            click(new Pnt2d(60, 140));
            press(editor, "CreateActionState");
            click(new Pnt2d(60, 300));
            click(center(shown(4)));
            run("DeleteFromDgm");
            press(editor, "CreateInitialState");
            // The new initial state takes index 5, and the transition runs from it to the action.
            click(new Pnt2d(60, 140));
            press(editor, "CreateTransition");
            drag(editor, x(shown(5).getCenterX()), y(shown(5).getCenterY()),
                x(shown(4).getCenterX()), y(shown(4).getCenterY()));
        }));
        AppWiring.saveProjectAs(file);
        JudeRunner.main(new String[] {file.getPath(), "xpdl", "process", xpdl.getPath()});
        Document process = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xpdl);
        // Only the new initial state is written as a route, beside the action: two activities and
        // one transition. The deleted initial state leaves nothing behind in the process.
        assertEquals(1, process.getElementsByTagName("Route").getLength());
        assertEquals(2, process.getElementsByTagName("Activity").getLength());
        assertEquals(1, process.getElementsByTagName("Transition").getLength());
    }

    @Test
    void aStatePutInAStateMakesItCompositeAndATransitionJoinsItsSubstateToAnother()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            compositeStateWithEntryAndASubstate();
            // compositeStateWithEntryAndASubstate leaves the composite at index 1, the second
            // top-level state at 2, the substate at 3 and the transition at 4.
            UCompositeState outer = (UCompositeState) shown(1).getModel();
            USimpleState inner = (USimpleState) shown(3).getModel();
            assertEquals(List.of(inner), outer.getSubvertexes());
            // A smaller depth than its container means the substate is drawn over the composite,
            // as the later initial and final state tests check as well.
            assertTrue(shown(3).getDepth() < shown(1).getDepth());
            // The second state's incoming transitions lead back to the substate and to nothing
            // else.
            assertEquals(List.of(inner), ((UStateVertex) shown(2).getModel()).getIncomings()
                .stream().map(t -> ((UTransition) t).getSource()).toList());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theEntryTypedInTheStatesPageShowsInTheStateUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            compositeStateWithEntryAndASubstate();
            assertTrue(labels().contains("entry / light on"), labels().toString());
            run("Undo");
            // One undo takes back the entry typed in the page, leaving none, and one redo brings
            // it back.
            assertNull(((UCompositeState) shown(1).getModel()).getEntry());
            run("Redo");
            assertTrue(labels().contains("entry / light on"), labels().toString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theCompositeStatePopupHidesTheEntryAndTheSubstateGetsTheSimpleStatePopup()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            compositeStateWithEntryAndASubstate();
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor,
                new Pnt2d(shown(1).getCenterX(), shown(1).getLocation().y + 5));
            assertEquals("diagramview.popupmenu.composite_state_popup", popup.getName());
            // The item hides the entry line, so the entry's text leaves the drawn labels.
            DiagramPopupModeTest.item(popup, "SetActionVisible").doClick();
            assertTrue(!labels().contains("entry / light on"));
            popup = DiagramPopupModeTest.rightClick(editor, center(shown(2)));
            assertEquals("diagramview.popupmenu.simple_state_popup", popup.getName());
            popup.setVisible(false);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aCompositeStateCopiedIsPastedWithItsSubstateAndEntry() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            compositeStateWithEntryAndASubstate();
            // The composite and its substate are copied, but not the transition. The paste adds
            // the composite copy at 5 and the substate copy at 6.
            copy(shown(1), shown(3));
            run("Paste%400.0,400.0");
            UCompositeState copy = (UCompositeState) shown(5).getModel();
            assertNotSame(shown(1).getModel(), copy);
            // The pasted composite holds the pasted substate, not the original, and its entry
            // keeps the name light on.
            assertEquals(List.of(shown(6).getModel()), copy.getSubvertexes());
            assertEquals("light on", copy.getEntry().getNameString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aCompositeStateIsKeptWithItsSubstateTransitionAndEntryAfterSaveAndReopen(
            @TempDir Path dir) throws Exception {
        File file = dir.resolve("states" + Project.FILE_EXTENTION).toFile();
        List<String> messages = AppWiring.answering(() -> {
            compositeStateWithEntryAndASubstate();
            // The statechart's name is read before the reopen, because the presentation objects
            // are not used after the project is closed.
            String chart = editor.getDiagram().getNameString();
            AppWiring.saveCloseAndReopen(file);
            UDiagram reopened = (UDiagram) AppWiring.findOwned(chart);
            UCompositeState state = (UCompositeState) ((IUPresentation) reopened
                .getPresentations().get(1)).getModel();
            assertEquals("light on", state.getEntry().getNameString());
            assertEquals(1, state.getSubvertexes().size());
            // After the reopen the composite still has its entry and its one substate, and that
            // substate still has its one outgoing transition.
            assertEquals(1, ((UStateVertex) state.getSubvertexes().get(0)).getOutgoings().size());
        });
        assertEquals(List.of(), messages);
    }

    /**
     * On a new statechart, places two states with the palette, a third one inside the first,
     * draws a transition from the third to the second, and types the entry "light on" in the
     * last page of the first, selected by a click on its top.
     */
    private void compositeStateWithEntryAndASubstate() {
        twoStatecharts();
        press(editor, "CreateState");
        click(new Pnt2d(100, 100));
        press(editor, "CreateState");
        click(new Pnt2d(300, 100));
        press(editor, "CreateState");
        // The third state is dropped 5 right of the first state's left edge and 5 above its
        // bottom. That puts it inside the first state, which then becomes composite.
        click(new Pnt2d(shown(1).getLocation().x + 5, shown(1).getMaxY() - 5));
        press(editor, "CreateTransition");
        drag(editor, x(shown(3).getCenterX()), y(shown(3).getCenterY()),
            x(shown(2).getCenterX()), y(shown(2).getCenterY()));
        // The click 5 below the composite's top selects the composite itself, so the property view
        // shows its pages.
        click(new Pnt2d(shown(1).getCenterX(), shown(1).getLocation().y + 5));
        OptionTabbedPane tabs = AppContext.viewManager.getPropertyView().getTarget().getTabs();
        // The entry page is the last tab. Posting the field's action event commits the typed text
        // as Enter would, as one undoable step.
        tabs.setSelectedIndex(tabs.getTabCount() - 1);
        StateEntryPanel page = (StateEntryPanel) tabs.getComponentAt(tabs.getTabCount() - 1);
        page.entryField.setText("light on");
        page.entryField.postActionEvent();
    }

    @Test
    void aNoteSizedToItsTextGrowsInsideTheFrameWhenALongTextIsTyped() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            press(editor, "CreateNote");
            click(inside(lane(1)));
            IRectPresentation note = shown(4);
            click(new Pnt2d(note.getCenterX(), note.getCenterY()));
            // Runs the auto-resize command on the selected note, so it is sized to its text from
            // then on.
            run("ChangeAutoResizeMode");
            // The rename goes through the same command that in-place editing uses, with a text far
            // wider than the lane. The note must grow within the frame and not run past its right
            // edge.
            ModifyNameCommand command = new ModifyNameCommand();
            command.setModelElement(note.getModel());
            command.setName2("only the orders that were paid in full before the end of the month"
                + " are sent out on the first working day of the next month");
            BaseApplication.getInstance().invokeCommand(command);
            IFramePresentation frame = SimpleDiagram.getFramePresentation(diagram);
            assertTrue(note.getMaxX() < frame.getMaxX(), note.getMaxX() + " " + frame.getMaxX());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aNoteAnchorFollowsAStateMadeCompositeWhenTheStateIsMoved() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            twoStatecharts();
            press(editor, "CreateState");
            click(new Pnt2d(100, 100));
            press(editor, "CreateNote");
            click(new Pnt2d(100, 300));
            press(editor, "CreateNoteAnchor");
            // The anchor is drawn from the note at index 2 to the state at index 1, and it takes
            // index 3.
            drag(editor, x(shown(2).getCenterX()), y(shown(2).getCenterY()),
                x(shown(1).getCenterX()), y(shown(1).getCenterY()));
            NoteAnchorPresentation anchor = (NoteAnchorPresentation) editor.getDiagram()
                .getPresentations().get(3);
            press(editor, "CreateState");
            // The substate makes the anchored state composite. The anchor's target is then a
            // composite state presentation.
            click(new Pnt2d(shown(1).getLocation().x + 5, shown(1).getMaxY() - 5));
            IRectPresentation state = (IRectPresentation) anchor.getTargetPresentation();
            assertTrue(state instanceof ICompositeStatePresentation);

            Pnt2d name = new Pnt2d(state.getCenterX(), state.getLocation().y + 5);
            click(name);
            // The composite is moved by its name strip, 50 right and 40 down. The anchor's last
            // outer point stays on the state's bottom edge, within one unit.
            drag(editor, x(name.x), y(name.y), x(name.x + 50), y(name.y + 40));
            Pnt2d[] points = anchor.getOuterPoints();
            assertEquals(state.getMaxY(), points[points.length - 1].y, 1.0);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStateShowsItsHandlesAndAnInitialStatePutInItIsDrawnOverItAndMovedWithIt()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            twoStatecharts();
            press(editor, "CreateState");
            click(new Pnt2d(100, 100));
            click(center(shown(1)));
            // Selecting the state shows a single handle figure in canvas layer 1.
            assertEquals(1, editor.getCanvas().getFiguresAt(1).size());
            press(editor, "CreateState");
            click(new Pnt2d(shown(1).getLocation().x + 5, shown(1).getMaxY() - 5));
            press(editor, "CreateInitialState");
            // The substate makes shown(1) composite. The initial state is then put 8 left of its
            // right edge and 15 above its bottom, which lands in the composite rather than in the
            // substate.
            click(new Pnt2d(shown(1).getMaxX() - 8, shown(1).getMaxY() - 15));
            IRectPresentation initial = shown(3);
            assertSame(shown(1).getModel(), ((UStateVertex) initial.getModel()).getContainer());
            assertTrue(initial.getDepth() < shown(1).getDepth());

            Pnt2d before = initial.getLocation();
            Pnt2d name = new Pnt2d(shown(1).getCenterX(), shown(1).getLocation().y + 5);
            click(name);
            drag(editor, x(name.x), y(name.y), x(name.x + 50), y(name.y + 40));
            // The initial state moves by exactly the drag, 50 and 40, together with the state that
            // contains it.
            assertEquals(new Pnt2d(before.x + 50, before.y + 40), initial.getLocation());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStubStatePutOnASubmachineStateIsInItAndTakesATransition() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UStateChartDiagram inner = submachineStateOnAStatechart();
            IRectPresentation submachine = shown(1);
            // A click away from the submachine state comes before the stub state tool is used.
            click(new Pnt2d(400, 400));
            press(editor, "CreateStubState");
            click(new Pnt2d(submachine.getCenterX(), submachine.getCenterY()));
            UStubState stub = (UStubState) shown(2).getModel();
            // The stub state becomes the submachine state's only subvertex, and its rectangle lies
            // inside the submachine state's.
            assertEquals(List.of(stub), ((USubmachineState) submachine.getModel()).getSubvertexes());
            assertTrue(submachine.getRect().contains(shown(2).getRect()));
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor,
                new Pnt2d(shown(2).getCenterX(), shown(2).getLocation().y + 1));
            assertEquals("diagramview.popupmenu.sub_state_popup", popup.getName());
            popup.setVisible(false);

            press(editor, "CreateState");
            // A plain state 100 below the submachine state takes index 3. The transition from it
            // gives the stub one incoming line.
            click(new Pnt2d(submachine.getCenterX(), submachine.getMaxY() + 100));
            press(editor, "CreateTransition");
            drag(editor, x(shown(3).getCenterX()), y(shown(3).getCenterY()),
                x(shown(2).getCenterX()), y(shown(2).getCenterY()));
            assertEquals(1, stub.getIncomings().size());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aForkDrawnOutByItsEndHandleStaysAThinBarAndAnInitialStateACircle() throws Exception {
        AppWiring.answering(() -> {
            press(editor, "CreateFork");
            click(inside(lane(0)));
            // The fork is dragged 20 to the right by its handle. It comes out 100 wide within one
            // unit and keeps its 6 high bar.
            IRectPresentation fork = resizedByItsHandle(shown(4), 20, 0);
            assertEquals(100.0, fork.getWidth(), 1);
            assertEquals(6.0, fork.getHeight(), 0.001);
            press(editor, "CreateInitialState");
            click(inside(lane(1)));
            // The initial state, dragged 5 by 5, stays 25 high within one unit, a circle of fixed
            // size.
            IRectPresentation initial = resizedByItsHandle(shown(5), 5, 5);
            assertEquals(25.0, initial.getHeight(), 1);
        });
    }

    @Test
    void aSubmachineStateShrinksByItsHandleNoLowerThanItsNameAndIncludeLine() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            submachineStateOnAStatechart();
            IRectPresentation submachine = shown(1);
            // The label's default height is read before the resize. A drag of minus 1000 each way
            // shrinks the submachine state only down to that height.
            double height = ((ILabelPresentation) submachine).getDefaultHeight();
            resizedByItsHandle(submachine, -1000, -1000);
            assertEquals(height, submachine.getHeight(), 1);
        });
        assertEquals(List.of(), messages);
    }

    /** The texts of the labels drawn on the canvas. */
    private List<String> labels() {
        List<String> shown = new ArrayList<String>();
        // The canvas nodes are walked in their own order, and only action labels are kept. Callers
        // test with contains, so the order does not matter to them.
        for (Object node : editor.getCanvas().getNodes()) {
            if (node instanceof ActionLabel) {
                shown.add(((ActionLabel) node).getText());
            }
        }
        return shown;
    }

    /**
     * Two new statecharts, the first dropped from the tree on the second, open in the editor, as
     * a submachine state; returns the first.
     */
    private UStateChartDiagram submachineStateOnAStatechart() {
        UStateChartDiagram inner = twoStatecharts();
        DiagramDnDMode mode = new DiagramDnDMode();
        // The drop target is set up on the current editor before the drop.
        mode.initDropTarget(editor);
        // The point is in canvas pixels, not diagram coordinates, and it falls on empty canvas.
        mode.drop(dragFromTree(mode, (UModelElement) inner, new Point(60, 60)));
        return inner;
    }

    /** Two new statecharts, the second one open in the editor; returns the first. */
    private UStateChartDiagram twoStatecharts() {
        // Row 0 is selected before each create command, so both statecharts are made from the
        // project root.
        tree().setSelectionRow(0);
        run("CreateStateChartDiagramFromPrj");
        // The first statechart is read from the view that is current right after its creation,
        // before the second one replaces it.
        UStateChartDiagram first = (UStateChartDiagram) AppContext.viewManager
            .getCurrentDiagramView().getDiagram();
        tree().setSelectionRow(0);
        run("CreateStateChartDiagramFromPrj");
        editor = AppContext.viewManager.getCurrentDiagramView();
        return first;
    }

    /**
     * Adds a class Parcel to the model, places an object node in the second lane with the
     * palette and selects it.
     *
     * @return the base class page the object node's pane shows
     */
    private ObjectFlowBasePanel selectedObjectNodesPage() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        // The class is added to the model first, so it appears in the object node's base class
        // list.
        SampleProjects.addClass(doc, doc.getModel(), "Parcel");
        press(editor, "CreateObjectFlowState");
        click(inside(lane(1)));
        // Selecting the node makes the property view show its pages. The selected tab is then the
        // base class page that is returned.
        editor.selectPresentation(shown(4));
        return (ObjectFlowBasePanel) AppContext.viewManager.getPropertyView().getTarget()
            .getTabs().getSelectedTab();
    }

    /** Two action states, in the first and the second lane, and a flow drawn between them. */
    private ITransitionPresentation drawFlow() {
        press(editor, "CreateActionState");
        click(inside(lane(0)));
        press(editor, "CreateActionState");
        click(inside(lane(1)));
        // The states take indexes 4 and 5, and the transition drawn between their centres takes
        // index 6.
        IRectPresentation from = shown(4);
        IRectPresentation to = shown(5);
        press(editor, "CreateTransition");
        drag(editor, x(from.getCenterX()), y(from.getCenterY()), x(to.getCenterX()),
            y(to.getCenterY()));
        return (ITransitionPresentation) diagram.getPresentations().get(6);
    }

    @Test
    void anObjectNodeIsDrawnOverTheFrameItsBaseClassPickedByNameAndTakenOffByUndo()
            throws Exception {
        // A one-slot array carries the painted image out of the lambda, so the pixel check runs
        // after the messages have been checked.
        BufferedImage[] image = new BufferedImage[1];
        List<String> messages = AppWiring.answering(() -> {
            ObjectFlowBasePanel page = selectedObjectNodesPage();
            UClassifier parcel = (UClassifier) AppWiring.findOwned("Parcel");
            ObjectFlowStatePresentation object = (ObjectFlowStatePresentation) shown(4);
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < page.baseClassCombo.getItemCount(); i++) {
                names.add(page.baseClassCombo.getItemAt(i).toString());
            }
            // The combo offers the unspecified entry first and then the one class in the model.
            assertEquals(List.of("<<Unspecified>>", "Parcel"), names);
            String before = object.getLabel();
            page.baseClassCombo.setSelectedItem(parcel);
            assertSame(parcel, ((UClassifierInState) ((UObjectFlowState) object.getModel())
                .getType()).getType());
            // Picking the base class sets the type's class and appends a colon and the class name
            // to the label. Undo clears both.
            assertEquals(before + " : Parcel", object.getLabel());
            // The canvas is painted to an image while the base class is still set, 600 pixels as
            // passed to paintCanvas.
            image[0] = AppWiring.paintCanvas(600);
            run("Undo");
            assertNull(((UClassifierInState) ((UObjectFlowState) object.getModel()).getType())
                .getType());
            assertEquals(before, object.getLabel());
        });
        assertEquals(List.of(), messages);
        // the node's fill, not the frame's white, inside the node
        assertTrue(image[0].getRGB(x(shown(4).getCenterX()), y(shown(4).getMaxY() - 5))
            != Color.WHITE.getRGB());
    }

    @Test
    void newOnAnObjectNodeWhoseClassWasUnlinkedGrowsItsBoxToTheNewClass() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ObjectFlowBasePanel page = selectedObjectNodesPage();
            ObjectFlowStatePresentation object = (ObjectFlowStatePresentation) shown(4);
            page.baseClassCombo.setSelectedItem(AppWiring.findOwned("Parcel"));
            // Selecting the unspecified entry unlinks the class again, so the node narrows back
            // before New is pressed.
            page.baseClassCombo.setSelectedItem("<<Unspecified>>");
            double narrow = object.getWidth();
            // New makes a class named Class0 and links it to the node. The label gains the class
            // name, and the node widens past its narrow width.
            page.newButton.doClick();
            assertTrue(object.getLabel().endsWith(" : Class0"), object.getLabel());
            assertTrue(object.getWidth() > narrow);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theObjectNodePopupHidesTheNameAndTheBaseClassUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            selectedObjectNodesPage().baseClassCombo.setSelectedItem(
                AppWiring.findOwned("Parcel"));
            ObjectFlowStatePresentation object = (ObjectFlowStatePresentation) shown(4);
            String label = object.getLabel();
            // With the name hidden, only the colon and class part of the label is drawn. The next
            // command hides that part too.
            run("SetNameVisibilityForObjectFlowState");
            assertTrue(labels().contains(" : Parcel") && !labels().contains(label));
            run("SetBaseVisibilityForObjectFlowState");
            assertTrue(!labels().contains(" : Parcel"));
            // Two undos take back both hiding commands, and the full label is drawn again.
            run("Undo");
            run("Undo");
            assertTrue(labels().contains(label));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anObjectNodeRenamedInPlaceIsDrawnShownInItsPageAndKeptAfterAClickElsewhere()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ObjectFlowBasePanel page = selectedObjectNodesPage();
            // The label whose text is Object Node0 is found and typed over. The page's name field
            // follows the new name.
            AppWiring.typeInPlace(l -> "Object Node0".equals(l.getText()), "Invoice");
            assertEquals("Invoice", page.objectNameField.getText());
            // the page's field had the focus: the click on the canvas takes it away
            for (FocusListener listener : page.objectNameField.getFocusListeners()) {
                // Each focus listener is called directly with a focus-lost event, so the page sees
                // its field lose focus before the canvas click.
                listener.focusLost(new FocusEvent(page.objectNameField, FocusEvent.FOCUS_LOST));
            }
            click(inside(lane(0)));
            // After the click elsewhere, the canvas still draws the new name.
            assertTrue(labels().contains("Invoice"), labels().toString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aRiskAddedFromTheActionStatePopupIsRemovedFromItsRemoveRiskItem() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            press(editor, "CreateActionState");
            click(inside(lane(0)));
            // The common prefix of the two risk command names. The remove item's name also carries
            // the risk, after the percent sign.
            String control = "com.fenralia.judebiz.control.";
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor, center(shown(4)));
            // The add item is clicked and the popup hidden. A fresh right click then builds a
            // popup that lists the remove item for the new risk.
            DiagramPopupModeTest.item(popup, control + "CreateRiskForSimpleState").doClick();
            popup.setVisible(false);
            popup = DiagramPopupModeTest.rightClick(editor, center(shown(4)));
            DiagramPopupModeTest.item(popup, control + "DeleteRiskFromSimpleState%risk0")
                .doClick();
            popup.setVisible(false);
            // After the remove item the simple state has no risks left.
            assertEquals(List.of(),
                SimpleRisk.getRisksFromSimpleState((USimpleState) shown(4).getModel()));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anActionStateRenamedInPlaceShowsItsNewName() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ILabelPresentation action = newActionNamed("Check the order");
            assertEquals("Check the order", action.getLabel());
        });
        assertEquals(List.of(), messages);
    }

    /*
     * Places an action state in the first lane and renames it, as Enter in its name label does.
     */
    private ILabelPresentation newActionNamed(String name) {
        press(editor, "CreateActionState");
        click(inside(lane(0)));
        // The new action state is at index 4, after the four presentations made in setup.
        ILabelPresentation action = (ILabelPresentation) shown(4);
        ModifyNameCommand command = new ModifyNameCommand();
        command.setModelElement(action.getModel());
        command.setName2(name);
        // The command is run through the application, as the in-place editor does when Enter is
        // pressed.
        BaseApplication.getInstance().invokeCommand(command);
        return action;
    }

    @Test
    void anActionStateRenamedPastItsWidthHasItsNameWrappedInsideIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ILabelPresentation action = newActionNamed(
                "Check the customer order details and the stock");
            List<String> lines = new ArrayList<String>();
            for (Object node : editor.getCanvas().getNodes()) {
                if (node instanceof ActionLabel
                        && ((ActionLabel) node).getText().startsWith("Check")) {
                    // A wrapped name is held in one label whose text has line breaks. Each line is
                    // taken from it separately.
                    lines.addAll(List.of(((ActionLabel) node).getText().split("\n")));
                }
            }
            assertTrue(lines.size() > 1, lines.toString());
            for (String line : lines) {
                // Every wrapped line must be narrower than the state, measured with the state's
                // own font.
                assertTrue(TextMetrics.stringWidth(action.getFont(), line) < action.getWidth());
            }
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anActionStateRenamedPastItsWidthGrowsDownToHoldItsWrappedName() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            String name = "Check the customer order details and the stock";
            ILabelPresentation action = newActionNamed(name);
            // The wrapped height is measured at the state's width less 20. The state's height must
            // exceed it, so the state has grown down to hold the name.
            double text = TextMetrics.textHeight(action.getFont(), name,
                action.getWidth() - 20.0, 0);
            assertTrue(action.getHeight() > text, action.getHeight() + " " + text);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theEntryTypedInAnActionStatesPageIsDrawnInIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            press(editor, "CreateActionState");
            click(inside(lane(0)));
            editor.selectPresentation(shown(4));
            OptionTabbedPane tabs = AppContext.viewManager.getPropertyView().getTarget().getTabs();
            // Tab 2 is taken as the action state's entry page.
            tabs.setSelectedIndex(2);
            StateEntryPanel page = (StateEntryPanel) tabs.getComponentAt(2);
            page.entryField.setText("check stock");
            page.entryField.postActionEvent();
            // A second entry posted replaces the first, and the canvas draws pack it.
            page.entryField.setText("pack it");
            page.entryField.postActionEvent();
            List<String> shown = new ArrayList<String>();
            for (Object node : editor.getCanvas().getNodes()) {
                if (node instanceof ActionLabel) {
                    shown.add(((ActionLabel) node).getText());
                }
            }
            assertTrue(shown.contains("pack it"), shown.toString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aDiagramDroppedFromTheTreeBecomesASubactivityStateThatOpensIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            DiagramDnDMode mode = new DiagramDnDMode();
            UDiagram nested = dropNewActivityDiagram(mode);
            // The same point that dropNewActivityDiagram used, reused below for the drop of the
            // diagram on itself.
            Pnt2d at = inside(lane(1));

            IRectPresentation state = shown(4);
            assertTrue(lane(1).getPartition().getContents().contains(state.getModel()));
            assertTrue(state.getWidth() > 0);
            click(new Pnt2d(state.getCenterX(), state.getCenterY()));
            // the selected state shows its handles
            assertEquals(1, editor.getCanvas().getFiguresAt(1).size());
            run(ResourceManager.getInstance().getString(
                "diagramview.popupmenu.sub_activity_state_popup.open_nested.action"));
            assertSame(nested, AppContext.viewManager.getCurrentDiagramView().getDiagram());

            // the diagram dropped on itself is refused with the program's message
            editor.select();
            mode.drop(dragFromTree(mode, (UModelElement) diagram, new Point(x(at.x), y(at.y))));
            // The refused drop adds nothing: five presentations remain, the four from setup and
            // the one subactivity state.
            assertEquals(5, diagram.getPresentations().size());

            // dropped on a lane's name, the state is drawn above the lane and takes the click
            Pnt2d name = new Pnt2d(at.x, lane(1).getLocation().y + 8);
            mode.drop(dragFromTree(mode, (UModelElement) nested, new Point(x(name.x), y(name.y))));
            IRectPresentation onName = shown(5);
            click(new Pnt2d(onName.getCenterX(), onName.getCenterY()));
            // A click on the state dropped there selects it and not the lane, so the state lies
            // over the lane's name.
            assertEquals(List.of(onName), List.of(editor.getSelectedPresentations()));
        });
        assertEquals(List.of(ErrorHandler.getMessage("uml",
            "subactivity_state_forbid_to_self.message")), messages);
    }

    @Test
    void aDiagramDroppedNearTheRightOfALaneWidensTheLaneAroundTheSubactivityState()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            DiagramDnDMode mode = new DiagramDnDMode();
            tree().setSelectionRow(0);
            run("CreateActivityDiagramFromPrj");
            UDiagram nested = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            editor.select();
            mode.initDropTarget(editor);
            // The drop point is 20 left of the second lane's right edge and 100 below its top. The
            // lane must widen far enough for the whole state to end within it.
            Pnt2d at = new Pnt2d(lane(1).getMaxX() - 20, lane(1).getLocation().y + 100);
            mode.drop(dragFromTree(mode, (UModelElement) nested, new Point(x(at.x), y(at.y))));
            IRectPresentation state = shown(4);
            assertTrue(state.getMaxX() <= lane(1).getMaxX(),
                state.getMaxX() + " past " + lane(1).getMaxX());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aSubactivityStateWidenedByItsHandleKeepsItsWidthWhenRenamed() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            dropNewActivityDiagram(new DiagramDnDMode());
            IRectPresentation state = shown(4);
            click(center(state));
            // The state is widened by 60 through its handle. A later rename must not reset that
            // width to fit the name.
            ResizeModeTest.dragBottomRightHandle(editor, state, 60, 0);
            double width = state.getWidth();
            // as Enter in the state's name label runs it
            ModifyNameCommand command = new ModifyNameCommand();
            command.setModelElement(state.getModel());
            command.setName2("Check");
            BaseApplication.getInstance().invokeCommand(command);
            assertEquals(width, state.getWidth());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aRightClickOnTheHyperlinkMarkOfASubactivityStateListsTheLinkAddedFromItsPopup()
            throws Exception {
        String url = "http://example.com/plan";
        // The given address is used as the hyperlink's text, and the messages raised in the block
        // are returned.
        List<String> messages = AppWiring.addingUrl(url, () -> {
            dropNewActivityDiagram(new DiagramDnDMode());
            IRectPresentation state = shown(4);
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor,
                new Pnt2d(state.getCenterX(), state.getCenterY()));
            // The popup is hidden but its items can still be clicked. The hyperlink item adds the
            // link to the state.
            popup.setVisible(false);
            DiagramPopupModeTest.item(popup, "HyperlinkInfoFromDgm").doClick();
            // A right click 2 right of the state's right edge and 2 above its top hits the link
            // mark. The first item of the popup there shows the link.
            popup = DiagramPopupModeTest.rightClick(editor, new Pnt2d(
                state.getLocation().x + state.getWidth() + 2, state.getLocation().y - 2));
            popup.setVisible(false);
            assertEquals(url,
                DiagramPopupModeTest.item(popup, "OpenHyperlinkFromIcon%0").getText());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anInitialStateShowsNoHyperlinkItem() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            press(editor, "CreateInitialState");
            click(inside(lane(0)));
            // The initial state is the last presentation, so its index is the list size less one.
            IRectPresentation initial = shown(editor.getDiagram().getPresentations().size() - 1);
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor,
                new Pnt2d(initial.getCenterX(), initial.getCenterY()));
            popup.setVisible(false);
            assertEquals("diagramview.popupmenu.initial_state_popup", popup.getName());
            // The initial state popup has no hyperlink menu at all.
            assertNull(MenuItemFactory.findMenuItem(popup.getSubElements(),
                "diagramview.popupmenu.hyperlink"));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStatechartDroppedOnAStatechartBecomesASubmachineState() throws Exception {
        AppWiring.answering(() -> {
            UStateChartDiagram inner = twoStatecharts();
            DiagramDnDMode mode = new DiagramDnDMode();
            mode.initDropTarget(editor);
            // an activity diagram is not taken by a statechart
            assertEquals(false, mode.isAcceptable(diagram));
            mode.drop(dragFromTree(mode, (UModelElement) inner, new Point(60, 60)));

            UModelElement state = shown(1).getModel();
            // The new state is a submachine state whose submachine is the inner chart's state
            // machine, and its container is the current chart's top state.
            assertSame(inner.getStateMachine(), ((USubmachineState) state).getSubmachine());
            assertSame(((UStateChartDiagram) editor.getDiagram()).getStateMachine().getTop(),
                ((USubmachineState) state).getContainer());
        });
    }

    @Test
    void aCopiedSubmachineStateIsPastedReferringToTheSameStateMachine() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UStateChartDiagram inner = submachineStateOnAStatechart();
            click(new Pnt2d(shown(1).getCenterX(), shown(1).getCenterY()));
            run("Copy");
            run("Paste%300.0,300.0");

            USubmachineState copy = (USubmachineState) shown(2).getModel();
            assertNotSame(shown(1).getModel(), copy);
            assertSame(inner.getStateMachine(), copy.getSubmachine());
            // The pasted state refers to the same state machine, which lists the copy among the
            // submachine states that refer to it.
            assertTrue(inner.getStateMachine().getSubmahinceInvs().contains(copy));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStateDraggedOntoASubactivityStateStaysInTheTopStateAndTheNextEditWorks()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            press(editor, "CreateActionState");
            click(inside(lane(0)));
            IRectPresentation action = shown(4);
            dropNewActivityDiagram(new DiagramDnDMode());
            IRectPresentation sub = shown(5);

            click(new Pnt2d(action.getCenterX(), action.getCenterY()));
            drag(editor, x(action.getCenterX()), y(action.getCenterY()), x(sub.getCenterX()),
                y(sub.getCenterY()));
            // Dragged onto the subactivity state, the action is not put into it: both share the
            // same container.
            assertSame(((UStateVertex) sub.getModel()).getContainer(),
                ((UStateVertex) action.getModel()).getContainer());
            // No document transaction is left open. Then one more action state can be placed,
            // giving seven presentations: the four from setup, the two states and the new one.
            assertEquals(false, AppContext.projectManager.getProject().doc.isInTransaction());
            press(editor, "CreateActionState");
            click(inside(lane(0)));
            assertEquals(7, diagram.getPresentations().size());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void parentLanesOnTheLastOnTheFirstAndOnTwoRightClickedLanesKeepTheOrder() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            press(editor, "CreatePartition");
            drag(editor, 40, 40, 40, 40);
            SwimlanePresentation a = lane(0);
            SwimlanePresentation b = lane(1);
            SwimlanePresentation c = lane(2);
            // The parent lane is made over the last lane first, and then over the first lane, with
            // the selection cleared in between.
            editor.selectPresentation(c);
            run("CreateParentSwimlane");
            editor.clearSelection();
            editor.selectPresentation(a);
            run("CreateParentSwimlane");
            ISwimlanePresentation overA = parentOf(a);
            ISwimlanePresentation overC = parentOf(c);
            // After both commands, the middle lane sits between the two parent lanes in the chain.
            assertEquals(List.of(overA, b, overC), List.of(b.getPreviousLane(), overA.getNextLane(),
                b.getNextLane()));
            assertSame(b, overC.getPreviousLane());
            // the lanes under the parents have the name blocks of their level
            assertEquals(c.getNameBlockHeight(), a.getNameBlockHeight(), 1e-9);

            editor.clearSelection();
            editor.selectPresentation(overA);
            editor.selectPresentation(b);
            // The right click on the middle lane's name, 15 below its top, keeps the two lanes
            // already selected, so the command acts on both.
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor,
                new Pnt2d(b.getCenterX(), b.getLocation().y + 15));
            assertEquals(List.of(overA, b), List.of(editor.getSelectedPresentations()));
            DiagramPopupModeTest.item(popup, "CreateParentSwimlane").doClick();
            ISwimlanePresentation top = parentOf(b);
            // The new parent holds the first parent and the middle lane, in chain order, and it is
            // chained before the parent over the last lane.
            assertEquals(List.of(overA.getModel(), b.getModel()),
                ((UPartition) top.getModel()).getSubGroup());
            assertSame(overC, top.getNextLane());
            assertSame(top, overC.getPreviousLane());
        });
        assertEquals(List.of(), messages);
    }

    /** A new activity diagram dragged from the tree into the second lane, a subactivity state. */
    private UDiagram dropNewActivityDiagram(DiagramDnDMode mode) {
        tree().setSelectionRow(0);
        run("CreateActivityDiagramFromPrj");
        UDiagram nested = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        // Creating the nested diagram made its editor current. select brings the outer editor back
        // before its drop target is set up.
        editor.select();
        mode.initDropTarget(editor);
        // The drop point is in the second lane's body. The subactivity state takes index 4 when
        // nothing else has been placed yet.
        Pnt2d at = inside(lane(1));
        mode.drop(dragFromTree(mode, (UModelElement) nested, new Point(x(at.x), y(at.y))));
        return nested;
    }

    /** The lane of the partition a lane's partition is in. */
    private static ISwimlanePresentation parentOf(ISwimlanePresentation lane) {
        // The parent lane is the first presentation of the lane's super partition.
        return (ISwimlanePresentation) lane.getPartition().getSuperPartition().getPresentations()
            .get(0);
    }

    /** The lanes below the hidden global lane, in their order. */
    private SwimlanePresentation lane(int i) {
        // Reads the diagram field, not the editor, so lane(i) keeps reading the activity diagram's
        // lanes while a statechart is open.
        return (SwimlanePresentation) diagram.getPresentations().get(2 + i);
    }

    /**
     * Reads the current editor's diagram, so the same index can mean different elements once
     * editor has moved to another diagram. A transition at the index fails the cast.
     */
    private IRectPresentation shown(int i) {
        return (IRectPresentation) editor.getDiagram().getPresentations().get(i);
    }

    /** A point in the body of a lane, under its name. */
    private static Pnt2d inside(ISwimlanePresentation lane) {
        // For example, a lane at (40, 40) gives (70, 140), which is inside its body and under its
        // name strip.
        return new Pnt2d(lane.getLocation().x + 30, lane.getLocation().y + 100);
    }

    /** Selects the presentations on the canvas and runs Copy. */
    private void copy(IUPresentation... selected) {
        // The selection is cleared first, so only the presentations given here are copied.
        editor.clearSelection();
        for (IUPresentation presentation : selected) {
            editor.selectPresentation(presentation);
        }
        run("Copy");
    }

    private void click(Pnt2d p) {
        // A press and release at one canvas point, made as a zero-length drag.
        drag(editor, x(p.x), y(p.y), x(p.x), y(p.y));
    }

    /** The canvas x of a diagram x. */
    private int x(double x) {
        // Diagram coordinates become canvas pixels by subtracting the view's origin and scaling,
        // then rounding. For example, origin 10 and scale 2 turn x 40 into 60.
        CoordinateTransform camera = editor.getCoordinateTransform();
        return (int) Math.round((x - camera.getOriginX()) * camera.getScale());
    }

    /** The canvas y of a diagram y. */
    private int y(double y) {
        // Works the same way on the y axis. For example, origin 0 and scale 1.5 turn y 100 into
        // 150.
        CoordinateTransform camera = editor.getCoordinateTransform();
        return (int) Math.round((y - camera.getOriginY()) * camera.getScale());
    }

    @Test
    void aChoicePastedWithItsFlowIsSelectableAtOnceAndTakesThePastedFlow() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateOnAStatechart();
            press(editor, "CreateChoice");
            click(new Pnt2d(300, 100));
            press(editor, "CreateTransition");
            drag(editor, x(shown(1).getCenterX()), y(shown(1).getCenterY()),
                x(shown(2).getCenterX()), y(shown(2).getCenterY()));
            // The list is read before the paste and read again after it, where it also holds the
            // pasted items.
            List drawn = editor.getDiagram().getPresentations();
            // The state, the choice and the line at index 3 are copied. The paste adds them at 4,
            // 5 and 6.
            copy(shown(1), shown(2), (IUPresentation) drawn.get(3));
            run("Paste%100.0,300.0");
            IRectPresentation choice = shown(5);
            ITransitionPresentation flow = (ITransitionPresentation) drawn.get(6);
            // The pasted line's server at position 1 is the pasted choice, and a click on that
            // choice selects it alone.
            assertSame(choice, flow.getServer(1));
            click(center(choice));
            assertEquals(List.of(choice), List.of(editor.getSelectedPresentations()));
            Pnt2d[] path = flow.getOuterPoints();
            // The pasted line ends within the choice's own width and height of its centre, so it
            // is drawn to the pasted choice.
            assertEquals(choice.getCenterX(), path[path.length - 1].x, choice.getWidth());
            assertEquals(choice.getCenterY(), path[path.length - 1].y, choice.getHeight());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStatePutInASimpleStateIsUndoneInOneStep() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateOnAStatechart();
            UModelElement outer = shown(1).getModel();
            press(editor, "CreateState");
            click(new Pnt2d(shown(1).getLocation().x + 5, shown(1).getMaxY() - 5));
            assertTrue(shown(1).getModel() instanceof UCompositeState);
            run("Undo");
            // One undo removes the substate and turns the state simple again: two presentations
            // remain, and the original model element is back.
            assertEquals(2, editor.getDiagram().getPresentations().size());
            assertSame(outer, shown(1).getModel());
            assertTrue(!(outer instanceof UCompositeState));
            // The restored state is shown by one presentation only, the one at index 1.
            assertEquals(List.of(shown(1)), outer.getPresentations());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStateDroppedOverAStatesNameLeavesTheCompositesNameClear() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateOnAStatechart();
            press(editor, "CreateState");
            click(new Pnt2d(300, 100));
            // The second state is dragged from its centre onto the first state's centre, which
            // also covers the first state's name.
            drag(editor, x(shown(2).getCenterX()), y(shown(2).getCenterY()),
                x(shown(1).getCenterX()), y(shown(1).getCenterY()));
            ILabelPresentation outer = (ILabelPresentation) shown(1);
            assertTrue(outer.getModel() instanceof UCompositeState);
            // The substate's top lies at or below the bottom of the composite's name row.
            assertTrue(outer.getLocation().y + outer.getDefaultLabelHeight()
                <= shown(2).getLocation().y);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStateRenamedInPlaceToALongNameHoldsTheNameAsDrawn() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateOnAStatechart();
            String name = shown(1).getModel().getNameString();
            String longName = "Handling an overflow of the tank with the operator called in";
            AppWiring.typeInPlace(l -> name.equals(l.getText()), longName);
            Font font = ((ILabelPresentation) shown(1)).getFont();
            // The state grows at least as wide as the typed name, measured with its own font.
            assertTrue(shown(1).getWidth() >= TextMetrics.stringWidth(font, longName));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStateRenamedInPlaceWidensTheStateHoldingItUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateInAStateOnAStatechart();
            double width = shown(1).getWidth();
            String name = shown(2).getModel().getNameString();
            AppWiring.typeInPlace(l -> name.equals(l.getText()), "WaitingForTheSecondPayment");
            // The outer state widens past the renamed substate's right edge, and one undo restores
            // the outer state's exact width.
            assertTrue(shown(1).getMaxX() > shown(2).getMaxX());
            run("Undo");
            assertEquals(width, shown(1).getWidth());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aCompositeStateRenamedInPlaceWidensToItsNameUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateInAStateOnAStatechart();
            double width = shown(1).getWidth();
            String name = shown(1).getModel().getNameString();
            AppWiring.typeInPlace(l -> name.equals(l.getText()),
                "Handling an overflow of the tank with the alarm raised");
            // The composite grows to more than twice its width, and undo restores the exact value.
            assertTrue(shown(1).getWidth() > 2 * width);
            run("Undo");
            assertEquals(width, shown(1).getWidth());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theEntryTypedForAStateInAStateWidensBothUntilOneUndo() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateInAStateOnAStatechart();
            // Both widths are read before the entry is typed, and one undo must restore both of
            // them.
            List<Double> widths = List.of(shown(1).getWidth(), shown(2).getWidth());
            click(center(shown(2)));
            OptionTabbedPane tabs = AppContext.viewManager.getPropertyView().getTarget().getTabs();
            tabs.setSelectedIndex(tabs.getTabCount() - 1);
            StateEntryPanel page = (StateEntryPanel) tabs.getComponentAt(tabs.getTabCount() - 1);
            page.entryField.setText("wait for the level sensor to report full");
            page.entryField.postActionEvent();
            assertTrue(shown(1).getMaxX() > shown(2).getMaxX());
            run("Undo");
            assertEquals(widths, List.of(shown(1).getWidth(), shown(2).getWidth()));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStateDraggedIntoAnotherComesOutByOneUndoThatLeavesTheOtherSimple() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateOnAStatechart();
            press(editor, "CreateState");
            click(new Pnt2d(300, 100));
            Pnt2d from = center(shown(2));
            click(from);
            // The second state is let go 5 above the first state's bottom, inside it, which makes
            // the first state composite.
            drag(editor, x(from.x), y(from.y), x(shown(1).getCenterX()), y(shown(1).getMaxY() - 5));
            assertTrue(shown(1).getModel() instanceof UCompositeState);
            run("Undo");
            assertTrue(shown(1).getModel() instanceof USimpleState);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStatechartDroppedOnAStateIsASubmachineStateItGrowsAroundUntilOneUndo()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UStateChartDiagram inner = twoStatecharts();
            press(editor, "CreateState");
            click(new Pnt2d(100, 100));
            DiagramDnDMode mode = new DiagramDnDMode();
            mode.initDropTarget(editor);
            Pnt2d at = center(shown(1));
            // A statechart dropped on a state's centre becomes a submachine state inside it, and
            // the state grows around it.
            mode.drop(dragFromTree(mode, inner, new Point(x(at.x), y(at.y))));
            assertTrue(shown(1).getRect().contains(shown(2).getRect()));
            run("Undo");
            // One undo takes back both the drop and the state's change to composite.
            assertTrue(shown(1).getModel() instanceof USimpleState);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aRightClickOnTheFrameOfAStatechartOpensItsPopupWithSolidLinesTicked() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            twoStatecharts();
            // The frame is at index 0. A point 20 right of and 8 below its corner hits its name
            // tab.
            Pnt2d tab = shown(0).getLocation();
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor,
                new Pnt2d(tab.x + 20, tab.y + 8));
            // The frame popup's solid line item is ticked.
            assertTrue(((JCheckBoxMenuItem) DiagramPopupModeTest.item(popup,
                "SetLineType%line")).isSelected());
            popup.setVisible(false);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStatechartDroppedInTheMiddleOfABigStateLeavesTheStateWhereItWas() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UStateChartDiagram inner = twoStatecharts();
            press(editor, "CreateState");
            click(new Pnt2d(100, 100));
            Pnt2d corner = new Pnt2d(shown(1).getLocation());
            editor.selectPresentation(shown(1));
            // The selected state's bottom right corner is dragged out to 300 by 250 from its
            // corner, so it becomes 250 high.
            drag(editor, x(corner.x + shown(1).getWidth()), y(corner.y + shown(1).getHeight()),
                x(corner.x + 300), y(corner.y + 250));
            DiagramDnDMode mode = new DiagramDnDMode();
            mode.initDropTarget(editor);
            Pnt2d at = center(shown(1));
            // The drop lands in the middle of the big state, and the state keeps both its corner
            // and its 250 height.
            mode.drop(dragFromTree(mode, inner, new Point(x(at.x), y(at.y))));
            assertEquals(corner, shown(1).getLocation());
            assertEquals(250, shown(1).getHeight(), 1e-9);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aFinalStatePutInAStateIsTakenAwayByOneUndoThatLeavesTheStateSimple() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateOnAStatechart();
            press(editor, "CreateFinalState");
            // A final state put at the state's centre makes the state composite, and one undo
            // makes it simple again.
            click(center(shown(1)));
            assertTrue(shown(1).getModel() instanceof UCompositeState);
            run("Undo");
            assertTrue(shown(1).getModel() instanceof USimpleState);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStateMadeCompositeThenMovedIsBackWhereItWasAfterBothAreUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateInAStateOnAStatechart();
            Pnt2d before = shown(1).getLocation();
            Pnt2d name = new Pnt2d(shown(1).getCenterX(), shown(1).getLocation().y + 5);
            click(name);
            // The composite is moved by its name strip. Two undos take back the move and then the
            // substate, leaving the state where it was at first.
            drag(editor, x(name.x), y(name.y), x(name.x + 50), y(name.y + 40));
            run("Undo");
            run("Undo");
            assertEquals(before, shown(1).getLocation());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aSubstatesNameUnderTheEmptyNameOfATransitionToItIsSelectedAndEditedThere()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateOnAStatechart();
            // The outer state is first grown by 100 each way, so there is room for a substate near
            // its centre.
            IRectPresentation outer = resizedByItsHandle(shown(1), 100, 100);
            press(editor, "CreateState");
            click(new Pnt2d(outer.getCenterX() - 10, outer.getCenterY() + 15));
            press(editor, "CreateTransition");
            // The transition runs from the outer state's centre to the substate and takes index 3.
            // Its name is empty.
            drag(editor, x(outer.getCenterX()), y(outer.getCenterY()), x(shown(2).getCenterX()),
                y(shown(2).getCenterY()));
            ILabelPresentation name = ((ITransitionPresentation) editor.getDiagram()
                .getPresentations().get(3)).getNamePresentation();
            // in the box of the transition's name, over the substate's name, clear of the line
            Pnt2d p = new Pnt2d(name.getCenterX(), shown(2).getLocation().y + 7);
            click(p);
            // The click selects the substate, and the double click then edits the substate's own
            // name, State1.
            assertEquals(List.of(shown(2)), List.of(editor.getSelectedPresentations()));
            editor.getCanvas().dispatchEvent(new MouseEvent(editor.getCanvas(),
                MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x(p.x), y(p.y), 2, false,
                MouseEvent.BUTTON1));
            assertEquals("State1", editor.getEditingLabel().getText());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aTransitionsNameDoubleClickedIsRenamedInPlaceUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateOnAStatechart();
            press(editor, "CreateState");
            click(new Pnt2d(300, 100));
            press(editor, "CreateTransition");
            drag(editor, x(shown(1).getCenterX()), y(shown(1).getCenterY()),
                x(shown(2).getCenterX()), y(shown(2).getCenterY()));
            ITransitionPresentation line =
                (ITransitionPresentation) editor.getDiagram().getPresentations().get(3);
            // A click on the middle of the line selects it, and the general page is then the
            // selected tab.
            click(new Pnt2d((shown(1).getCenterX() + shown(2).getCenterX()) / 2,
                shown(1).getCenterY()));
            OptionTabbedPane tabs = AppContext.viewManager.getPropertyView().getTarget().getTabs();
            GeneralPage page = (GeneralPage) tabs.getSelectedComponent();
            page.nameField.setText("[timeout > 30s] / alarm");
            page.nameField.postActionEvent();
            ILabelPresentation name = line.getNamePresentation();
            // A double click on the line's name label opens its in-place editor, found again by
            // identity when typing.
            editor.getCanvas().dispatchEvent(new MouseEvent(editor.getCanvas(),
                MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x(name.getCenterX()),
                y(name.getCenterY()), 2, false, MouseEvent.BUTTON1));
            ActionLabel label = editor.getEditingLabel();
            AppWiring.typeInPlace(l -> l == label, "[level > 90%] / pump off");
            assertEquals("[level > 90%] / pump off", line.getModel().getNameString());
            // The typed name reaches both the model and the page's field. One undo restores the
            // name posted from the page.
            assertEquals("[level > 90%] / pump off", page.nameField.getText());
            run("Undo");
            assertEquals("[timeout > 30s] / alarm", line.getModel().getNameString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aPastedObjectNodeKeepsTheStateTypedForItsOriginal() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ObjectFlowBasePanel page = selectedObjectNodesPage();
            // Typing the state in the base class page and posting it sets the node's in-state. A
            // copy pasted at index 5 keeps that state.
            page.stateField.setText("checked");
            page.stateField.postActionEvent();
            copy(shown(4));
            run("Paste%400.0,300.0");
            UClassifierInState type = ((UObjectFlowState) shown(5).getModel()).getType();
            assertEquals("checked", type.getInStates().get(0).toString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStateTypedForAnObjectNodeWithoutOneIsShownKeptAndUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ObjectFlowBasePanel page = selectedObjectNodesPage();
            ObjectFlowStatePresentation object = (ObjectFlowStatePresentation) shown(4);
            page.stateField.setText("checked");
            page.stateField.postActionEvent();
            // The state is drawn in square brackets. After the node is selected again, the page
            // reads it back.
            assertTrue(labels().contains("[checked]"), labels().toString());
            editor.clearSelection();
            editor.selectPresentation(object);
            assertEquals("checked", page.stateField.getText());
            // The type is kept from before the undo. Undo empties its in-states, and redo restores
            // them.
            UClassifierInState type = ((UObjectFlowState) object.getModel()).getType();
            run("Undo");
            assertEquals(List.of(), type.getInStates());
            run("Redo");
            assertEquals("checked", type.getInStates().get(0).toString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aRightClickInAStubStateOpensItsPopup() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStubStateInASubmachineState();
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor, center(shown(2)));
            assertEquals("diagramview.popupmenu.sub_state_popup", popup.getName());
            popup.setVisible(false);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStubStateDraggedWithinItsSubmachineStateStaysInIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            IRectPresentation submachine = aStubStateInASubmachineState();
            Pnt2d before = new Pnt2d(shown(2).getLocation());
            Pnt2d at = center(shown(2));
            // The stub is dragged 5 by 5 without a click first. It moves but stays the submachine
            // state's only subvertex.
            drag(editor, x(at.x), y(at.y), x(at.x + 5), y(at.y + 5));
            assertNotEquals(before, shown(2).getLocation());
            assertEquals(List.of(shown(2).getModel()),
                ((USubmachineState) submachine.getModel()).getSubvertexes());
        });
        assertEquals(List.of(), messages);
    }

    /** A submachine state on a statechart with a stub state placed in it (shown(2)). */
    private IRectPresentation aStubStateInASubmachineState() {
        submachineStateOnAStatechart();
        IRectPresentation submachine = shown(1);
        // A click away from the submachine state before the stub tool. The stub placed at the
        // centre takes index 2.
        click(new Pnt2d(400, 400));
        press(editor, "CreateStubState");
        click(new Pnt2d(submachine.getCenterX(), submachine.getCenterY()));
        return submachine;
    }

    @Test
    void theInitialStateToolRefusesASecondInitialStateInAState() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateOnAStatechart();
            for (int i = 0; i < 2; i++) {
                press(editor, "CreateInitialState");
                // The first initial state goes 15 in from the state's bottom right corner, which
                // makes the state composite. The second is tried 30 further left.
                click(new Pnt2d(shown(1).getMaxX() - 15 - 30 * i, shown(1).getMaxY() - 15));
            }
            // The second initial state is refused: three presentations remain and the composite
            // has one subvertex. The refusal's message is the only one collected.
            assertEquals(3, editor.getDiagram().getPresentations().size());
            assertEquals(1, ((UCompositeState) shown(1).getModel()).getSubvertexes().size());
        });
        assertEquals(List.of(ErrorHandler.getMessage("uml", "one_initial_state_only.message")),
            messages);
    }

    @Test
    void aStatesEntryEditedInPlaceIsDrawnAndEditedAgainFromItsNewText() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateOnAStatechart();
            click(new Pnt2d(shown(1).getCenterX(), shown(1).getLocation().y + 5));
            OptionTabbedPane tabs = AppContext.viewManager.getPropertyView().getTarget().getTabs();
            tabs.setSelectedIndex(tabs.getTabCount() - 1);
            StateEntryPanel page = (StateEntryPanel) tabs.getComponentAt(tabs.getTabCount() - 1);
            page.entryField.setText("light on");
            page.entryField.postActionEvent();
            ActionLabel[] label = new ActionLabel[1];
            // The first pass types light off. The second opens the editor again on the new text
            // and passes null instead of typing.
            for (String typed : new String[] {"light off", null}) {
                // A point 8 above the state's bottom hits the entry row, not the name.
                click(new Pnt2d(shown(1).getCenterX(), shown(1).getMaxY() - 8));
                editor.getCanvas().dispatchEvent(new MouseEvent(editor.getCanvas(),
                    MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    x(shown(1).getCenterX()), y(shown(1).getMaxY() - 8), 2, false,
                    MouseEvent.BUTTON1));
                label[0] = editor.getEditingLabel();
                AppWiring.typeInPlace(l -> l == label[0], typed);
            }
            // The editor opened on the second pass shows the entry with its prefix and the new
            // text.
            assertEquals("entry / light off", label[0].getText());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aCompositeStatesEntryEditedInPlaceIsItsEntryNotItsName() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            compositeStateWithEntryAndASubstate();
            UCompositeState state = (UCompositeState) shown(1).getModel();
            // A point 27 below the composite's top hits its entry row, below the name.
            Pnt2d entry = new Pnt2d(shown(1).getCenterX(), shown(1).getLocation().y + 27);
            click(entry);
            editor.getCanvas().dispatchEvent(new MouseEvent(editor.getCanvas(),
                MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x(entry.x), y(entry.y),
                2, false, MouseEvent.BUTTON1));
            ActionLabel label = editor.getEditingLabel();
            // The text field holds only the entry's text, without the prefix shown on the canvas.
            // Typing changes the entry and leaves the name State0.
            assertEquals("light on", label.getTextField().getText());
            AppWiring.typeInPlace(l -> l == label, "light off");
            assertEquals("light off", state.getEntry().getNameString());
            assertEquals("State0", state.getNameString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anInitialStateDeletedFromAStateIsPlacedThereAgain() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateOnAStatechart();
            press(editor, "CreateInitialState");
            click(new Pnt2d(shown(1).getMaxX() - 15, shown(1).getMaxY() - 15));
            // The initial state is deleted from the now composite state, and the tool then places
            // a new one at index 2.
            click(center(shown(2)));
            run("DeleteFromDgm");
            press(editor, "CreateInitialState");
            click(new Pnt2d(shown(1).getMaxX() - 15, shown(1).getMaxY() - 15));
            assertTrue(shown(2) instanceof InitialStatePresentation);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aFinalStatePlacedInAStateInsideAStateIsDrawnOverIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateInAStateOnAStatechart();
            press(editor, "CreateFinalState");
            // The final state is put 5 inside the substate's bottom left. Its container is the
            // substate, and it is drawn over it.
            click(new Pnt2d(shown(2).getLocation().x + 5, shown(2).getMaxY() - 5));
            assertSame(shown(2).getModel(), ((UStateVertex) shown(3).getModel()).getContainer());
            assertTrue(shown(3).getDepth() < shown(2).getDepth());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStatePutAfterReopenTakesANameItsStateMachineDoesNotHold(@TempDir Path dir)
            throws Exception {
        File file = dir.resolve("names" + Project.FILE_EXTENTION).toFile();
        List<String> messages = AppWiring.answering(() -> {
            aStateOnAStatechart();
            String name = editor.getDiagram().getNameString();
            AppWiring.saveCloseAndReopen(file);
            // The reopened diagram is opened in an editor through the command, and the editor
            // field is taken from the view that becomes current.
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setTarget((UDiagram) AppWiring.findOwned(name));
            BaseApplication.getInstance().invokeCommand(open);
            editor = AppContext.viewManager.getCurrentDiagramView();
            press(editor, "CreateState");
            click(new Pnt2d(300, 100));
            // The state put after the reopen is named State1, so it does not take the name State0
            // that the first state holds.
            assertEquals(List.of("State0", "State1"), List.of(shown(1).getModel().getNameString(),
                shown(2).getModel().getNameString()));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aCompositeStateShrinksByItsHandleDownToWhatHoldsItsStates() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateInAStateOnAStatechart();
            // The outer state is first grown by 60. A drag of minus 1000 each way then stops when
            // its right and bottom edges are the body margin past the substate's.
            IRectPresentation outer = resizedByItsHandle(shown(1), 60, 60);
            ResizeModeTest.dragBottomRightHandle(editor, outer, -1000, -1000);
            assertEquals(shown(2).getMaxX() + PackagePresentation.BODY_MARGIN, outer.getMaxX(), 1);
            assertEquals(shown(2).getMaxY() + PackagePresentation.BODY_MARGIN, outer.getMaxY(), 1);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aCompositeStateShrinksByItsUpperLeftHandleDownToWhatHoldsItsStates() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateInAStateOnAStatechart();
            IRectPresentation outer = shown(1);
            click(new Pnt2d(outer.getCenterX(), outer.getLocation().y + 5));
            // The upper left corner is pulled out by 60 and then pushed in by 1000. The body's
            // default location stops the body margin above and to the left of the substate.
            Point corner = ToolModesTest.canvasPoint(editor, outer.getLocation());
            drag(editor, corner.x, corner.y, corner.x - 60, corner.y - 60);
            corner = ToolModesTest.canvasPoint(editor, outer.getLocation());
            drag(editor, corner.x, corner.y, corner.x + 1000, corner.y + 1000);
            Pnt2d body = ((ICompositeStatePresentation) outer).getDefaultLocation();
            assertEquals(shown(2).getLocation().x - PackagePresentation.BODY_MARGIN, body.x, 1);
            assertEquals(shown(2).getLocation().y - PackagePresentation.BODY_MARGIN, body.y, 1);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStatePutInAStateResizedByHandLiesInItAndUndoKeepsTheSize() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateOnAStatechart();
            double width = 0;
            // resized as a simple state, then as the composite state it became
            for (int i = 2; i <= 3; i++) {
                IRectPresentation outer = resizedByItsHandle(shown(1), 30, 20);
                width = outer.getWidth();
                press(editor, "CreateState");
                click(new Pnt2d(outer.getMaxX() - 15, outer.getMaxY() - 15));
                assertSame(shown(1).getModel(), ((UStateVertex) shown(i).getModel()).getContainer());
                assertTrue(shown(1).getMaxX() > shown(i).getMaxX()
                    && shown(1).getMaxY() > shown(i).getMaxY());
            }
            // One undo removes the last substate. The width set by the second resize is kept.
            run("Undo");
            assertEquals(width, shown(1).getWidth());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aStateLetGoOverAStateTwoDeepInItStaysOutOfItAndUndoPutsItBack() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            aStateOnAStatechart();
            // The first pass puts a state in the top state, and the second puts one in that new
            // state. That gives three levels at indexes 1 to 3.
            for (int i = 1; i <= 2; i++) {
                press(editor, "CreateState");
                click(new Pnt2d(shown(i).getLocation().x + 5, shown(i).getMaxY() - 5));
            }
            IRectPresentation outer = shown(1);
            Pnt2d before = outer.getLocation();
            Pnt2d name = new Pnt2d(outer.getCenterX(), before.y + 5);
            click(name);
            // The outer state is let go over its own grandchild. It stays in the top state and
            // still contains its child, but it has moved. One undo puts it back.
            drag(editor, x(name.x), y(name.y), x(shown(3).getCenterX()), y(shown(3).getCenterY()));
            UStateVertex state = (UStateVertex) outer.getModel();
            assertSame(((UStateChartDiagram) editor.getDiagram()).getStateMachine().getTop(),
                state.getContainer());
            assertSame(state, ((UStateVertex) shown(2).getModel()).getContainer());
            assertNotEquals(before, outer.getLocation());
            run("Undo");
            assertEquals(before, outer.getLocation());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aDecisionShowsItsHandlesWhileSelected() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            press(editor, "CreateChoice");
            click(inside(lane(0)));
            click(center(shown(4)));
            // Selecting the decision shows one handle figure in layer 1. A click in the other lane
            // takes that handle away.
            List handles = editor.getCanvas().getFiguresAt(1);
            assertEquals(1, handles.size());
            click(inside(lane(1)));
            assertFalse(editor.getCanvas().getFiguresAt(1).contains(handles.get(0)));
        });
        assertEquals(List.of(), messages);
    }

    /** Adds a third lane and deletes the middle one, selected by its name. */
    private void deleteTheMiddleOfThreeLanes() {
        press(editor, "CreatePartition");
        drag(editor, 40, 40, 40, 40);
        // Once the third lane is added, lane(1) is the middle lane. A click 5 below its top
        // selects it by its name strip before the delete.
        click(new Pnt2d(lane(1).getCenterX(), lane(1).getLocation().y + 5));
        run("DeleteFromDgm");
    }

    /** Two new statecharts, the second one open in the editor with a state put on it. */
    private void aStateOnAStatechart() {
        twoStatecharts();
        press(editor, "CreateState");
        click(new Pnt2d(100, 100));
    }

    /** Selects the state by its name and drags its lower right handle by (dx, dy). */
    private IRectPresentation resizedByItsHandle(IRectPresentation state, int dx, int dy) {
        // A click 5 below the top selects the state by its name strip before its bottom right
        // handle is dragged.
        click(new Pnt2d(state.getCenterX(), state.getLocation().y + 5));
        ResizeModeTest.dragBottomRightHandle(editor, state, dx, dy);
        return state;
    }

    /** As aStateOnAStatechart, with a second state put in the first, near its bottom left. */
    private void aStateInAStateOnAStatechart() {
        aStateOnAStatechart();
        press(editor, "CreateState");
        // The second state is put 5 right of the first's left edge and 5 above its bottom. It
        // takes index 2 and makes the first state composite.
        click(new Pnt2d(shown(1).getLocation().x + 5, shown(1).getMaxY() - 5));
    }
}
