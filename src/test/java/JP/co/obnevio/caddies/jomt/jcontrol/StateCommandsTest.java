/*
 * Builds activity and statechart diagrams in a fresh project and checks what the state-creating
 * and state-moving commands do to the model when run through BaseApplication.invokeCommand, as the
 * diagram tools would run them. Each test first links the graph, diagram and top composite state
 * by hand and adds swimlanes. It then sets a presentation or targets on a create command, runs it,
 * and checks the new vertex's container, its partition, the diagram's presentations and the effect
 * of undo. Most tests run on the Swing event thread through invokeAndWait. All of them reach the
 * current project's document through the shared AppContext.projectManager.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.SampleProjects;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraphImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartitionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.ModelDocument;

/**
 * Action states, final states, forks and merges put on an activity diagram with a
 * swimlane, as the activity diagram's tools set the commands up, run by the application.
 */
public class StateCommandsTest {

    /**
     * Wiring and the changes propagator are installed once for the class; each test then opens its
     * own new project, so no test relies on state left by another.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    /** The activity diagram of a new project, with one vertical lane 200 wide at the left. */
    static UActivityDiagramImp newActivityDiagram() {
        // A new project is opened first, so the document read back from the project manager on the
        // next line is that new project's document.
        AppWiring.showNewProject();
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        // The graph and the diagram point at each other (setStateMachine and setDiagram) before
        // the diagram is owned by the model, so code holding either one can reach the other.
        UActivityGraphImp graph = new UActivityGraphImp();
        SampleProjects.own(doc, doc.getModel(), graph);
        UActivityDiagramImp diagram = new UActivityDiagramImp();
        diagram.setNameString("process");
        diagram.setDiagramType("Activity Diagram");
        diagram.setStateMachine(graph);
        graph.setDiagram(diagram);
        SampleProjects.own(doc, doc.getModel(), diagram);
        // The top composite state is registered with the document; the create commands put each
        // new vertex into this state, and the tests assert that it is the container.
        UCompositeStateImp top = new UCompositeStateImp();
        graph.setTop(top);
        doc.register(top);
        // The lane covers x from 0 to 200, so points such as (50, 80) fall inside it and (300,
        // 300) falls outside it.
        addLane(doc, diagram, "Sales", 0);
        return diagram;
    }

    /**
     * Creates a partition in the diagram's activity graph and a lane presentation for it, links
     * the two both ways, and registers both with the document. The lane starts at (x, 0) with span
     * 200 and length 400; with x = 200 it covers x from 200 to 400, next to the Sales lane.
     */
    static SwimlanePresentation addLane(ModelDocument doc, UActivityDiagramImp diagram,
            String name, double x) {
        UPartitionImp partition = new UPartitionImp();
        partition.setNameString(name);
        diagram.getActivityGraph().addPartition(partition);
        doc.register(partition);
        SwimlanePresentation lane = new SwimlanePresentation();
        doc.register(lane);
        lane.setModel(partition);
        partition.addPresentation(lane);
        lane.setDiagram(diagram);
        diagram.addPresentation(lane);
        lane.setLocation(new Pnt2d(x, 0));
        lane.setSpan(200);
        lane.setLength(400);
        return lane;
    }

    @Test
    void actionFinalForkAndMergeGoIntoTheTopStateAndTheLaneUnderThem() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UActivityDiagramImp diagram = newActivityDiagram();
            UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();
            UPartition sales = (UPartition) diagram.getActivityGraph().getPartitions().get(0);
            // The project's action state counter is read before the command runs, because the new
            // state's expected name is built from its value at that moment (a count of 3 gives
            // "Action State3").
            int actions = AppContext.projectManager.getProject().actionStateNum;

            ActionStatePresentation action = new ActionStatePresentation();
            action.setLocation(new Pnt2d(50, 80));
            CreateActionStateCommand createAction = new CreateActionStateCommand();
            createAction.setActionStatePresentation(action);
            createAction.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(createAction);

            UActionState state = (UActionState) action.getModel();
            assertEquals("Action State" + actions, state.getNameString());
            // The command gives the state an entry action named the same as the state.
            assertEquals(state.getNameString(), state.getEntry().getNameString());
            assertSame(top, state.getContainer());
            assertTrue(top.getSubvertexes().contains(state));
            // The action was placed at (50, 80), inside the Sales lane, so the command adds its
            // state to that partition's contents.
            assertTrue(sales.getContents().contains(state));
            assertTrue(diagram.getPresentations().contains(action));

            FinalStatePresentation end = new FinalStatePresentation();
            end.setLocation(new Pnt2d(300, 300));
            CreateFinalStateCommand createEnd = new CreateFinalStateCommand();
            createEnd.setFinalStatePresentation(end);
            createEnd.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(createEnd);
            // Even a vertex outside every lane is still put into the top state.
            assertSame(top, ((UStateVertex) end.getModel()).getContainer());
            // outside the lane: in no partition
            assertFalse(sales.getContents().contains(end.getModel()));

            ForkPresentation fork = new ForkPresentation();
            fork.setLocation(new Pnt2d(60, 200));
            CreateForkCommand createFork = new CreateForkCommand();
            createFork.setPseudoStatePresentation(fork);
            createFork.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(createFork);
            // The fork at (60, 200) lies inside the lane, so the pseudostate gets the FORK kind
            // and joins the Sales partition.
            assertEquals(UPseudostateKind.FORK, fork.getFork().getKind());
            assertTrue(sales.getContents().contains(fork.getFork()));

            MergePresentation merge = new MergePresentation();
            merge.setLocation(new Pnt2d(60, 300));
            CreateMergeCommand createMerge = new CreateMergeCommand();
            createMerge.setPseudoStatePresentation(merge);
            createMerge.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(createMerge);
            UPseudostate mergeState = (UPseudostate) merge.getModel();
            // A merge presentation is backed by a pseudostate of kind JUNCTION.
            assertEquals(UPseudostateKind.JUNCTION, mergeState.getKind());
            assertSame(top, mergeState.getContainer());
            // Four subvertexes: the action state, the final state, the fork and the merge.
            assertEquals(4, top.getSubvertexes().size());

            // Undo reverses only the last command, the merge. It takes the vertex out of the top
            // state and the presentation off the diagram, and it clears the presentation's diagram
            // reference.
            AppContext.projectManager.getProject().doc.undo();
            assertFalse(top.getSubvertexes().contains(mergeState));
            assertFalse(diagram.getPresentations().contains(merge));
            assertNull(merge.getDiagram());
        });
    }

    /** Puts an action state at a point with the action state command, as the tool does. */
    static ActionStatePresentation addAction(UActivityDiagramImp diagram, double x, double y) {
        ActionStatePresentation action = new ActionStatePresentation();
        action.setLocation(new Pnt2d(x, y));
        CreateActionStateCommand create = new CreateActionStateCommand();
        create.setActionStatePresentation(action);
        create.setDiagram(diagram);
        BaseApplication.getInstance().invokeCommand(create);
        return action;
    }

    @Test
    void movingAnActionIntoTheNextLaneMovesItIntoThatLanesPartition() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UActivityDiagramImp diagram = newActivityDiagram();
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            UPartition sales = (UPartition) diagram.getActivityGraph().getPartitions().get(0);
            // A second lane at x 200 sits right of Sales, so the two lanes share the edge at x
            // 200.
            UPartition warehouse = addLane(doc, diagram, "Warehouse", 200).getPartition();
            ActionStatePresentation action = addAction(diagram, 50, 80);
            ObjectFlowStatePresentation object = new ObjectFlowStatePresentation();
            object.setLocation(new Pnt2d(60, 200));
            CreateObjectFlowStateCommand createObject = new CreateObjectFlowStateCommand();
            createObject.setObjectFlowStatePresentation(object);
            createObject.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(createObject);
            // The object flow state gets a type whose first inverse entry is the state itself and
            // whose name matches the state's name.
            UObjectFlowState flow = (UObjectFlowState) object.getModel();
            assertSame(flow, flow.getType().getTypeInv().get(0));
            assertEquals(flow.getNameString(), flow.getType().getNameString());
            assertTrue(sales.getContents().contains(flow));

            // Only the action is passed to the move, so presentations left out of the list stay
            // where they are.
            MoveStateCommand move = new MoveStateCommand();
            move.setPresentations(new ArrayList(List.of(action)));
            move.setStartPoint(new Pnt2d(260, 90));
            // The offset (200, 10) takes the action from (50, 80) to (250, 90). That point lies in
            // the Warehouse lane (200 to 400), so the state must change partitions as well as
            // position.
            move.setOffset(new Vec2d(200, 10));
            move.setCompositeState((UCompositeState) diagram.getStateMachine().getTop());
            BaseApplication.getInstance().invokeCommand(move);

            assertEquals(250, action.getLocation().x, 1e-9);
            assertEquals(90, action.getLocation().y, 1e-9);
            assertFalse(sales.getContents().contains(action.getModel()));
            assertTrue(warehouse.getContents().contains(action.getModel()));
            // the object flow state was not selected: it stays
            assertEquals(60, object.getLocation().x, 1e-9);

            // One undo restores both the location and the Sales membership, so the move and the
            // partition change form one undoable command.
            doc.undo();
            assertEquals(50, action.getLocation().x, 1e-9);
            assertTrue(sales.getContents().contains(action.getModel()));
        });
    }

    @Test
    void anActionStateIsNotPutOnAClassDiagram() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Here the new project's own diagram is a class diagram, not an activity diagram.
            UDiagram classDiagram = AppWiring.showNewProject();
            int actions = AppContext.projectManager.getProject().actionStateNum;
            ActionStatePresentation action = new ActionStatePresentation();
            CreateActionStateCommand create = new CreateActionStateCommand();
            create.setActionStatePresentation(action);
            create.setDiagram(classDiagram);
            BaseApplication.getInstance().invokeCommand(create);
            // The command refuses the class diagram: no model is made, no presentation is added
            // and the counter is left unchanged, so the counter only moves when a state is
            // actually made.
            assertNull(action.getModel());
            assertFalse(classDiagram.getPresentations().contains(action));
            assertEquals(actions, AppContext.projectManager.getProject().actionStateNum);
        });
    }

    @Test
    void aMoveAboveTheLanesIsRefusedAndAMoveAcrossLanesKeepsThePartitions() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UActivityDiagramImp diagram = newActivityDiagram();
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            UPartition sales = (UPartition) diagram.getActivityGraph().getPartitions().get(0);
            addLane(doc, diagram, "Warehouse", 200);
            ActionStatePresentation first = addAction(diagram, 50, 80);
            ActionStatePresentation second = addAction(diagram, 250, 80);
            UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();

            // Moving (0, -75) would take the action from y 80 to y 5, above the lanes; the command
            // is refused and y stays at 80.
            MoveStateCommand up = new MoveStateCommand();
            up.setPresentations(new ArrayList(List.of(first)));
            up.setStartPoint(new Pnt2d(60, 10));
            up.setOffset(new Vec2d(0, -75));
            up.setCompositeState(top);
            BaseApplication.getInstance().invokeCommand(up);
            assertEquals(80, first.getLocation().y, 1e-9);

            // Both actions move by (0, 40), from y 80 to y 120. Neither x changes, so the first
            // stays in Sales (x 50) and the second stays in Warehouse (x 250).
            MoveStateCommand both = new MoveStateCommand();
            both.setPresentations(new ArrayList(List.of(first, second)));
            both.setStartPoint(new Pnt2d(60, 120));
            both.setOffset(new Vec2d(0, 40));
            both.setCompositeState(top);
            BaseApplication.getInstance().invokeCommand(both);
            assertEquals(120, first.getLocation().y, 1e-9);
            assertEquals(120, second.getLocation().y, 1e-9);
            assertTrue(sales.getContents().contains(first.getModel()));
            assertFalse(sales.getContents().contains(second.getModel()));
        });
    }

    /** Runs a subactivity state command as a drop of diagrams onto an activity diagram does. */
    private static SubactivityStatePresentation dropSubactivity(UActivityDiagramImp diagram,
            UModelElement dropped) {
        CreateSubactivityStateCommand create = new CreateSubactivityStateCommand();
        create.setTargets(Set.of(dropped));
        create.setDiagram(diagram);
        create.setLocation(new Pnt2d(50, 80));
        BaseApplication.getInstance().invokeCommand(create);
        return create.getPresentations().isEmpty() ? null
                : (SubactivityStatePresentation) create.getPresentations().get(0);
    }

    @Test
    void anActivityDiagramDroppedOnAnotherBecomesASubactivityStateInTheLane() throws Exception {
        // One- and two-element arrays carry results out of the lambda, since a lambda can only
        // capture effectively final locals.
        UActivityDiagramImp[] diagrams = new UActivityDiagramImp[2];
        SubactivityStatePresentation[] shown = new SubactivityStatePresentation[1];
        // AppWiring.answering runs the block and returns the messages shown during it, so the
        // refusal message can be checked afterwards.
        List<String> messages = AppWiring.answering(() -> {
            diagrams[0] = newActivityDiagram();
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            UActivityGraphImp graph = new UActivityGraphImp();
            SampleProjects.own(doc, doc.getModel(), graph);
            // The dropped diagram is built like newActivityDiagram's, but without a name, a top
            // state or a lane.
            diagrams[1] = new UActivityDiagramImp();
            diagrams[1].setDiagramType("Activity Diagram");
            diagrams[1].setStateMachine(graph);
            graph.setDiagram(diagrams[1]);
            SampleProjects.own(doc, doc.getModel(), diagrams[1]);
            shown[0] = dropSubactivity(diagrams[0], diagrams[1]);
            // a diagram dropped on itself is refused with a message
            assertNull(dropSubactivity(diagrams[0], diagrams[0]));
        });
        // Exactly one message is shown, the one from the self-drop; the drop of the other diagram
        // showed none.
        assertEquals(List.of("A subactivity state cannot refer to the activity that contains it."),
                messages);
        USubactivityState state = (USubactivityState) shown[0].getModel();
        // The subactivity state refers to the dropped diagram's activity graph, is placed in the
        // target's top state and, at x 50, lands in the Sales lane.
        assertSame(diagrams[1].getActivityGraph(), state.getSubmachine());
        assertSame(diagrams[0].getStateMachine().getTop(), state.getContainer());
        UPartition sales = (UPartition) diagrams[0].getActivityGraph().getPartitions().get(0);
        assertTrue(sales.getContents().contains(state));
        assertTrue(diagrams[0].getPresentations().contains(shown[0]));
        assertEquals(50, shown[0].getLocation().x, 1e-9);
    }

    @Test
    void aStatechartDroppedOnAnotherBecomesASubmachineStateInItsTopState() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AppWiring.showNewProject();
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            // Both statechart diagrams are made by SimpleStateChartDiagram.createDiagram on the
            // document's model, which also gives each one a state machine with a top state.
            UStateChartDiagram outer = (UStateChartDiagram) new SimpleStateChartDiagram(doc, null)
                    .createDiagram((UModelElement) doc.getModel(), false);
            UStateChartDiagram inner = (UStateChartDiagram) new SimpleStateChartDiagram(doc, null)
                    .createDiagram((UModelElement) doc.getModel(), false);

            CreateSubmachineStateCommand create = new CreateSubmachineStateCommand();
            create.setTargets(Set.of(inner));
            create.setDiagram(outer);
            create.setLocation(new Pnt2d(40, 40));
            BaseApplication.getInstance().invokeCommand(create);

            // The first presentation made by the command carries the new submachine state as its
            // model.
            USubmachineState state = (USubmachineState) ((IJomtPresentation) create.getPresentations().get(0)).getModel();
            assertSame(inner.getStateMachine(), state.getSubmachine());
            assertSame(outer.getStateMachine().getTop(), state.getContainer());

            // Edited with an empty machine name, it takes its other edits and keeps its machine.
            String machine = state.getSubmachine().getNameString();
            // beginTransaction throws a checked exception, which the Runnable passed to
            // invokeAndWait cannot throw, so it is wrapped in an unchecked exception.
            try {
                doc.beginTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            new SimpleSubmachineState(doc, state).setParameters(Map.of("n0", "Checkout", "s9", ""));
            doc.endTransaction();
            assertEquals("Checkout", state.getNameString());
            assertEquals(machine, state.getSubmachine().getNameString());
        });
    }
}
