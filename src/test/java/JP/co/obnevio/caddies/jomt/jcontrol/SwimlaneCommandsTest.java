package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.ModelDocument;

/**
 * Lanes of an activity diagram wrapped in a new parent partition from the lane popup.
 */
public class SwimlaneCommandsTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    /**
     * The lanes Sales and Warehouse side by side under the global swimlane, as a model of
     * version 20 has them after the UML 2 correction, and the diagram open in its editor.
     */
    private static SwimlanePresentation[] openTwoLanes() throws Exception {
        UActivityDiagramImp diagram = StateCommandsTest.newActivityDiagram();
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        SwimlanePresentation sales = (SwimlanePresentation) diagram.getPresentations().get(0);
        SwimlanePresentation warehouse = StateCommandsTest.addLane(doc, diagram, "Warehouse", 200);
        sales.insertNextLane(warehouse);
        Field version = ModelManageInfo.class.getDeclaredField("currentModelVersion");
        version.setAccessible(true);
        version.setInt(doc.getModelManageInfo(), 20);
        CorrectUML2Command correct = new CorrectUML2Command();
        correct.setProject(AppContext.projectManager.getProject());
        correct.setArgument("false");
        correct.perform();
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setTarget(diagram);
        BaseApplication.getInstance().invokeCommand(open);
        return new SwimlanePresentation[] {sales, warehouse};
    }

    /** Opens the two lanes on the event thread, no message box being shown. */
    private static SwimlanePresentation[] openTwoLanesShown() throws Exception {
        SwimlanePresentation[][] lanes = new SwimlanePresentation[1][];
        assertEquals(List.of(), AppWiring.answering(() -> {
            try {
                lanes[0] = openTwoLanes();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
        return lanes[0];
    }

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
        assertEquals(400, parentLane.getSpan(), 1e-9);
        // the lanes make room for the parent's name block
        assertEquals(salesY + parentLane.getMyNameBlockHeight(), lanes[0].getLocation().y, 1e-9);

        SwingUtilities.invokeAndWait(() -> AppContext.projectManager.getProject().doc.undo());
        assertSame(global, sales.getSuperPartition());
        assertEquals(Arrays.asList(sales, warehouse), global.getSubGroup());
    }

    @Test
    void aSingleLaneAtTheTopCannotGetAParent() throws Exception {
        SwimlanePresentation[] lanes = openTwoLanesShown();
        UPartition global = lanes[0].getPartition().getSuperPartition();
        ISwimlanePresentation globalLane = (ISwimlanePresentation) global.getPresentations().get(0);

        List<String> messages = AppWiring.answering(() -> {
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(globalLane);
            runPopupItem("CreateParentSwimlane");
        });

        assertEquals(1, messages.size());
        assertEquals(null, global.getSuperPartition());
    }
}
