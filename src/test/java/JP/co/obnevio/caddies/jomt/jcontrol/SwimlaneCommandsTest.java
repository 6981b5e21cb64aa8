/*
 * Drives lane editing on an activity diagram the way a user would. Popup items are run as
 * CommandEvents by name, and the palette's partition tool is run through ToolModesTest's press and
 * drag, inside AppWiring.answering, which collects any message boxes shown. Each test starts with
 * a new project holding an activity diagram with two lanes under the global swimlane. It then
 * checks the partition tree (super partitions and sub groups), lane geometry (span, x and name
 * block heights), dimension flags and how undo restores them. Shared state lives in AppContext:
 * the project, the current diagram view and the project tree.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.ModelDocument;
import unnamed.SwimlaneFig;

/**
 * Lanes of an activity diagram wrapped in a new parent partition from the lane popup.
 */
public class SwimlaneCommandsTest {

    /**
     * Wiring is installed once for the class; each test opens its own project through
     * openTwoLanesShown.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    /**
     * A new project's activity diagram, added from the project tree and open in its editor, with
     * two lanes placed side by side under the global swimlane by the palette's partition tool,
     * which show no message box.
     */
    private static SwimlanePresentation[] openTwoLanesShown() throws Exception {
        // An array lets the lambda passed to answering hand the two lanes back to the caller.
        SwimlanePresentation[] lanes = new SwimlanePresentation[2];
        // File > New, the project left by the test before not saved
        AppWiring.answering(() -> runPopupItem("CreateNewPrjSeq"));
        // The empty message list asserts that creating the diagram and both lanes showed no
        // message box.
        assertEquals(List.of(), AppWiring.answering(() -> {
            // Row 0 of the project tree is selected before the create-diagram item runs, so the
            // command works from that row.
            AppContext.projectView.getHost().getComponent().setSelectionRow(0);
            runPopupItem("CreateActivityDiagramFromPrj");
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            for (int i = 0; i < 2; i++) {
                // Each press and zero-length drag at (40, 40) adds one lane; per the method's
                // contract, the second lane is placed beside the first.
                ToolModesTest.press(editor, "CreatePartition");
                ToolModesTest.drag(editor, 40, 40, 40, 40);
            }
            // after the diagram's frame and the global swimlane
            lanes[0] = (SwimlanePresentation) editor.getDiagram().getPresentations().get(2);
            lanes[1] = (SwimlanePresentation) editor.getDiagram().getPresentations().get(3);
        }));
        return lanes;
    }

    /**
     * Sends a command by name, with the view manager as the event source, the same way a popup or
     * menu item would.
     */
    private static void runPopupItem(String name) {
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
                ActionEvent.ACTION_PERFORMED, name, null, 0));
    }

    @Test
    void twoSelectedLanesGetANewParentPartitionUnderTheGlobalOne() throws Exception {
        SwimlanePresentation[] lanes = openTwoLanesShown();
        UPartition sales = lanes[0].getPartition();
        UPartition warehouse = lanes[1].getPartition();
        UPartition global = sales.getSuperPartition();
        double salesY = lanes[0].getLocation().y;

        List<String> messages = AppWiring.answering(() -> {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // The lanes are selected in reverse order, yet the parent's sub group below lists
            // sales before warehouse.
            view.selectPresentation(lanes[1]);
            view.selectPresentation(lanes[0]);
            runPopupItem("CreateParentSwimlane");
        });

        assertEquals(List.of(), messages);
        UPartition parent = sales.getSuperPartition();
        assertSame(parent, warehouse.getSuperPartition());
        assertEquals(Arrays.asList(sales, warehouse), parent.getSubGroup());
        assertSame(global, parent.getSuperPartition());
        assertEquals(List.of(parent), global.getSubGroup());
        ISwimlanePresentation parentLane = (ISwimlanePresentation) parent.getPresentations().get(0);
        // The parent lane spans exactly the two lanes it wraps: its span is the sum of theirs.
        assertEquals(lanes[0].getSpan() + lanes[1].getSpan(), parentLane.getSpan(), 1e-9);
        // the lanes make room for the parent's name block
        assertEquals(salesY + parentLane.getMyNameBlockHeight(), lanes[0].getLocation().y, 1e-9);

        // A single undo, run on the event thread, puts both lanes back directly under the global
        // partition in their original order.
        SwingUtilities.invokeAndWait(() -> AppContext.projectManager.getProject().doc.undo());
        assertSame(global, sales.getSuperPartition());
        assertEquals(Arrays.asList(sales, warehouse), global.getSubGroup());
    }

    @Test
    void aParentLaneDeletedFromTheDiagramTakesItsLaneAndTheNextTakesItsPlace() throws Exception {
        SwimlanePresentation[] lanes = openTwoLanesShown();
        double x = lanes[0].getLocation().x;
        List<String> messages = AppWiring.answering(() -> {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            view.selectPresentation(lanes[0]);
            runPopupItem("CreateParentSwimlane");
            view.clearSelection();
            // The parent lane is reached through the partition tree: lanes[0]'s new super
            // partition holds its presentation first.
            view.selectPresentation((SwimlanePresentation)
                lanes[0].getPartition().getSuperPartition().getPresentations().get(0));
            runPopupItem("DeleteFromDgm");
            // skip(1) passes over the first swimlane presentation, the global one; only lanes[1]
            // remaining shows the parent took lanes[0] off the diagram with it.
            assertEquals(List.of(lanes[1]), Arrays.asList(view.getDiagram().getPresentations()
                .stream().filter(p -> p instanceof SwimlanePresentation).skip(1).toArray()));
        });
        assertEquals(List.of(), messages);
        // lanes[1] moves left into the place where lanes[0] began.
        assertEquals(x, lanes[1].getLocation().x, 1e-9);
    }

    @Test
    void theOnlySubLaneDeletedFromTheDiagramLeavesTheNextLaneASingleNameBlock() throws Exception {
        SwimlanePresentation[] lanes = openTwoLanesShown();
        List<String> messages = AppWiring.answering(() -> {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            view.selectPresentation(lanes[0]);
            runPopupItem("CreateParentSwimlane");
            view.clearSelection();
            // Here only the wrapped lane is deleted, leaving its parent lane with no sub lane
            // shown.
            view.selectPresentation(lanes[0]);
            runPopupItem("DeleteFromDgm");
        });
        assertEquals(List.of(), messages);
        // no lane is nested any more: the next lane's name block is one level high again
        assertEquals(lanes[1].getMyNameBlockHeight(), lanes[1].getNameBlockHeight(), 1e-9);
    }

    @Test
    void aLaneAddedAfterAParentLaneTakesTheNameBlockOfTheInnermostLanes() throws Exception {
        SwimlanePresentation[] lanes = openTwoLanesShown();
        List<String> messages = AppWiring.answering(() -> {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            view.selectPresentation(lanes[1]);
            runPopupItem("CreateParentSwimlane");
            ToolModesTest.press(view, "CreatePartition");
            ToolModesTest.drag(view, 40, 40, 40, 40);
        });
        assertEquals(List.of(), messages);
        // The lane just added by the tool is the diagram's last presentation.
        SwimlanePresentation added = (SwimlanePresentation) lanes[0].getDiagram()
            .getPresentations().get(lanes[0].getDiagram().getPresentations().size() - 1);
        // the new lane is one of the innermost lanes, whose names all end at one height
        assertEquals(lanes[0].getNameBlockHeight(), added.getNameBlockHeight(), 1e-9);
    }

    @Test
    void aLaneRenamedInPlaceGrowsToItsNameAndPushesTheNextUntilUndone() throws Exception {
        SwimlanePresentation[] lanes = openTwoLanesShown();
        // The span and the next lane's x are saved so the growth can be measured and the undo
        // checked.
        double span = lanes[0].getSpan();
        double nextX = lanes[1].getLocation().x;
        String name = lanes[0].getName();
        List<String> messages = AppWiring.answering(() -> {
            // The in-place editor is found by the label showing the lane's current name, and a
            // longer name is typed into it.
            AppWiring.typeInPlace(l -> name.equals(l.getText()),
                "Customer service and returns department");
            assertTrue(lanes[0].getSpan() > span);
            // The next lane shifts by exactly the growth: if the span grows by 40, lanes[1]'s x
            // grows by 40.
            assertEquals(nextX + lanes[0].getSpan() - span, lanes[1].getLocation().x, 1e-9);
            runPopupItem("Undo");
        });
        assertEquals(List.of(), messages);
        // The "Undo" popup item restores both the span and the next lane's position.
        assertEquals(List.of(span, nextX), List.of(lanes[0].getSpan(), lanes[1].getLocation().x));
    }

    @Test
    void theGlobalLaneMadeADimensionMakesItsLanesOneUntilUndone() throws Exception {
        SwimlanePresentation[] lanes = openTwoLanesShown();
        UPartition global = lanes[0].getPartition().getSuperPartition();
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        SwingUtilities.invokeAndWait(() -> {
            // beginTransaction's checked exception cannot leave the Runnable, so it is wrapped;
            // the edit is made between begin and end of the transaction.
            try {
                doc.beginTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            new SimplePartition(doc, global).setParameters(Map.of("i50", Boolean.TRUE));
            doc.endTransaction();
        });
        // Setting the flag on the global partition also sets it on its lane partitions, checked
        // here through lanes[1].
        assertEquals(List.of(true, true), List.of(global.isDimension(),
            lanes[1].getPartition().isDimension()));
        // Undo clears the flag on the lane's partition again.
        SwingUtilities.invokeAndWait(() -> doc.undo());
        assertEquals(false, lanes[1].getPartition().isDimension());
    }

    @Test
    void aLaneWhoseDimensionFlagIsTakenOffHidesItsFrame() throws Exception {
        SwimlanePresentation[] lanes = openTwoLanesShown();
        List<SwimlaneFig> figures = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // The canvas nodes are scanned for the figure drawing lanes[0], and its dimension flag
            // is set off on the event thread.
            for (Object node : AppContext.viewManager.getCurrentDiagramView().getCanvas()
                    .getNodes()) {
                if (node instanceof SwimlaneFig && ((SwimlaneFig) node).getPresentation()
                        == lanes[0]) {
                    figures.add((SwimlaneFig) node);
                    ((SwimlaneFig) node).setDimensionFlag(false);
                }
            }
        });
        // figures.get(0) assumes the scan found lanes[0]'s figure; its frame is then hidden.
        assertEquals(false, figures.get(0).frame.isVisible());
    }

    @Test
    void aSingleLaneAtTheTopCannotGetAParent() throws Exception {
        SwimlanePresentation[] lanes = openTwoLanesShown();
        UPartition global = lanes[0].getPartition().getSuperPartition();
        // The global lane is the first presentation of the lanes' super partition.
        ISwimlanePresentation globalLane = (ISwimlanePresentation) global.getPresentations().get(0);

        List<String> messages = AppWiring.answering(() -> {
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(globalLane);
            runPopupItem("CreateParentSwimlane");
        });

        // Asking for a parent of the global lane shows one message and leaves the global partition
        // with no super partition.
        assertEquals(1, messages.size());
        assertEquals(null, global.getSuperPartition());
    }
}
