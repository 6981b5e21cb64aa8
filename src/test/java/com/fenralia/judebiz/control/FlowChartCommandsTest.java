/*
 * Tests for the flow chart commands: each test starts from a new project holding an organization
 * with one business, which is kept in a field and left selected in the tree. Commands run either
 * by name through invoke or as command objects configured in code and handed to invokeCommand.
 * Template steps are addressed as "template,step" strings, for example "1,1" for the first step of
 * template 1. placeTemplateStep and place build on the business's flow chart, which is its first
 * behaviour's diagram, and every later check reads that same state machine.
 */
package com.fenralia.judebiz.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.SampleProjects;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.model.Role;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.ContextMenuManager;
import unnamed.DiagramStateUtil;
import unnamed.DiagramView;
import unnamed.DiagramView2;
import unnamed.ModelDocument;
import unnamed.ResourceManager;
import unnamed.ToolBarWrapper;
import unnamed.TreeExpander;

/**
 * The business edition's flow charts: a flow chart added from the project tree to
 * the business selected there, one copied from a template project file (which Undo takes back
 * with the step the property view showed), and a step of an
 * activity template placed on it (as the flow chart's tool places it, keeping its selection)
 * with the template's role and risk; then the rules: a business has one flow chart, and only a
 * business gets one.
 */
public class FlowChartCommandsTest {

    /**
     * Prefix that turns a simple command name into its full id.
     */
    private static final String BIZ = "com.fenralia.judebiz.control.";

    /**
     * Set anew before each test, so every test works on its own business.
     */
    private Business business;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @BeforeEach
    void newProjectWithABusinessSelected() throws Exception {
        invoke("CreateNewPrjSeq");
        SwingUtilities.invokeAndWait(() -> tree().setSelectionRow(0));
        // The organization command acts on row 0; each later select points the next command at the
        // element just made.
        invoke(BIZ + "CreateOrganizationFromPrj");
        Organization organization = (Organization) AppWiring.findOwned("organization0");
        select(organization);
        invoke(BIZ + "CreateBusinessFromPrj");
        business = (Business) organization.getAllOwnedElements().get(0);
        select(business);
    }

    @Test
    void aFlowChartAddedFromTheTreeIsTheBehaviourOfTheBusiness() throws Exception {
        assertEquals(List.of(), invoke(BIZ + "CreateFlowChartFromPrj"));

        UStateMachine graph = (UStateMachine) business.getBehavior().get(0);
        assertSame(business, graph.getContext());
        UActivityDiagram chart = (UActivityDiagram) graph.getDiagram();
        assertTrue(DiagramStateUtil.isFlowChart(chart));
        // The first flow chart is named Flow Chart0 and is stored as an activity diagram.
        assertEquals("Flow Chart0", chart.getNameString());
        assertEquals("Activity Diagram", chart.getDiagramType());
    }

    @Test
    void aBusinessGetsOneFlowChartAndOnlyABusinessGetsOne() throws Exception {
        invoke(BIZ + "CreateFlowChartFromPrj");

        // A second flow chart for the same business is refused, and the business still has one
        // behaviour.
        assertEquals(List.of(message("already_has_flow_chart.message")),
            invoke(BIZ + "CreateFlowChartFromPrj"));
        assertEquals(1, business.getBehavior().size());

        // Row 0 is not a business, so the command is refused with its own message.
        SwingUtilities.invokeAndWait(() -> tree().setSelectionRow(0));
        assertEquals(List.of(message("can_not_create_flow_chart.message")),
            invoke(BIZ + "CreateFlowChartFromPrj"));
    }

    @Test
    void aFlowChartsTreePopupOffersNoDuplicate() throws Exception {
        invoke(BIZ + "CreateFlowChartFromPrj");
        UDiagram chart = ((UStateMachine) business.getBehavior().get(0)).getDiagram();

        // The chart's tree popup is empty, so it offers no second flow chart.
        assertEquals(0, new ContextMenuManager().getMenu(chart).getComponentCount());
    }

    @Test
    void aFlowChartIsCopiedFromATemplateProject() throws Exception {
        // The template step gives the chart a step that carries a risk.
        placeTemplateStep();
        // The object node is placed at x 220, to the right of the step at 120.
        UObjectFlowState form = (UObjectFlowState) place("1,2", 220);
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        ((UClassifierInState) form.getType()).setType(
            SampleProjects.addClass(doc, doc.getModel(), "Order"));
        UActivityDiagram original =
            (UActivityDiagram) ((UStateMachine) business.getBehavior().get(0)).getDiagram();
        File template = new File(Files.createTempDirectory("tpl").toFile(), "flow.jude");
        // The whole project, this flow chart included, becomes the template file.
        AppWiring.saveProjectAs(template);
        Business other = newBusinessInTheSameOrganization();

        // The template path is set directly on the command instead of being chosen in a file
        // dialog.
        CreateFlowChartFromTemplateCommand command = new CreateFlowChartFromTemplateCommand();
        command.setTemplateFile(template.getPath());
        assertEquals(List.of(), AppWiring.answering(
            () -> BaseApplication.getInstance().invokeCommand(command)));

        UActivityDiagram copy =
            (UActivityDiagram) ((UStateMachine) other.getBehavior().get(0)).getDiagram();
        assertNotSame(original, copy);
        assertSame(other, ((UStateMachine) other.getBehavior().get(0)).getContext());
        assertTrue(DiagramStateUtil.isFlowChart(copy));
        // The copied step is the first vertex of the copy's top state.
        USimpleState step = (USimpleState)
            ((UStateMachine) other.getBehavior().get(0)).getTop().getSubvertexes().get(0);
        assertSame(copy, ((UPresentation) step.getPresentations().get(0)).getDiagram());
        assertSame(copy, SimpleDiagram.getFramePresentation(copy).getModel());
        // The copy holds as many presentations as the original.
        assertEquals(original.getPresentations().size(), copy.getPresentations().size());
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        // The open editor shows the step's presentation exactly once.
        assertEquals(1, ((DiagramView2) editor.getFrame()).getCurrentView().getElement()
            .findElements((UPresentation) step.getPresentations().get(0)).size());
        // the step keeps its risk, the object node its base class: the project's of its name
        Risk risk = (Risk) SimpleRisk.getRisksFromSimpleState(step).get(0);
        assertEquals("Wrong amount", risk.getNameString());
        assertEquals("A second clerk checks the amount.",
            risk.getKeyControl().getString("content"));
        UObjectFlowState node = (UObjectFlowState)
            ((UStateMachine) other.getBehavior().get(0)).getTop().getSubvertexes().get(1);
        // The copied node points to the same class instance as the original, not to a copy of it.
        assertSame(((UClassifierInState) form.getType()).getType(),
            ((UClassifierInState) node.getType()).getType());
        // Undo takes the copy back, and its step shown in the property view with it.
        SwingUtilities.invokeAndWait(() -> editor.selectPresentation(
            (UPresentation) step.getPresentations().get(0)));
        // Selecting the copied step made the property view show its tabs.
        assertNotNull(AppContext.viewManager.getPropertyView().getTarget().getTabs());
        invoke("Undo");
        // After Undo the property view has no tabs, since the step it showed is gone.
        assertNull(AppContext.viewManager.getPropertyView().getTarget().getTabs());
    }

    @Test
    void anActivityDiagramCopiedFromATemplateIsTheFlowChartOfTheBusiness() throws Exception {
        SwingUtilities.invokeAndWait(() -> tree().setSelectionRow(0));
        // A plain activity diagram is made in the model and saved as the template for this test.
        invoke("CreateActivityDiagramFromPrj");
        File template = new File(Files.createTempDirectory("tpl").toFile(), "activity.jude");
        AppWiring.saveProjectAs(template);
        select(business);
        // choosing answers the file chooser with the template file.
        assertEquals(List.of(), AppWiring.choosing(template, () -> BaseApplication.getInstance()
            .invokeCommand(new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED,
                BIZ + "CreateFlowChartFromTemplate", null, 0))));

        UStateMachine graph = (UStateMachine) business.getBehavior().get(0);
        assertTrue(DiagramStateUtil.isFlowChart(graph.getDiagram()));
        // The copied graph is named ActivityGraph followed by digits.
        assertTrue(graph.getNameString().matches("ActivityGraph\\d+"), graph.getNameString());
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        assertSame(graph.getDiagram(), editor.getDiagram());
        // The editor carries the flow chart tool bar, not the activity diagram one.
        assertEquals("diagramview.modetoolbar.flowchart_modetoolbar",
            ((ToolBarWrapper) editor.getModeToolBarWrapper()).getToolBar().getName());
        // The copy counts as the business's flow chart, so a further one is refused.
        assertEquals(List.of(message("already_has_flow_chart.message")),
            invoke(BIZ + "CreateFlowChartFromPrj"));
    }

    @Test
    void aTemplateStepIsPlacedOnTheFlowChartWithItsRoleAndRisk() throws Exception {
        USimpleState step = placeTemplateStep();

        assertEquals("Check order", step.getNameString());
        assertEquals(1, step.getPresentations().size());
        Role clerk = (Role) business.getRoles().get(0);
        assertEquals("Clerk", clerk.getNameString());
        // The template's role Clerk arrives with Approver listed as its exclusive role.
        assertEquals("Approver",
            ((Role) clerk.getExclusiveRoles().get(0)).getNameString());
        Risk risk = (Risk) SimpleRisk.getRisksFromSimpleState(step).get(0);
        assertEquals("Wrong amount", risk.getNameString());
        assertEquals("A second clerk checks the amount.",
            risk.getKeyControl().getString("content"));
    }

    @Test
    void aRiskIsAddedToTheSelectedStepAndTakenOffByTheItemOfItsName() throws Exception {
        USimpleState step = placeTemplateStep();
        // The template step already carries one risk.
        Object first = SimpleRisk.getRisksFromSimpleState(step).get(0);
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // The selection is cleared first so the risk commands see only this step.
            view.clearSelection();
            view.selectPresentation((UPresentation) step.getPresentations().get(0));
        });

        assertEquals(List.of(), invoke(BIZ + "CreateRiskForSimpleState"));
        List risks = SimpleRisk.getRisksFromSimpleState(step);
        assertEquals(2, risks.size());

        // The %risk0 item removes the first risk, which is also unregistered from the document.
        assertEquals(List.of(), invoke(BIZ + "DeleteRiskFromSimpleState%risk0"));
        assertEquals(List.of(risks.get(1)), SimpleRisk.getRisksFromSimpleState(step));
        assertTrue(!AppContext.projectManager.getProject().doc.isRegistered((Risk) first));

        // The item of the eleventh risk takes off the eleventh, not the first.
        for (int i = 0; i < 10; i++) {
            invoke(BIZ + "CreateRiskForSimpleState");
        }
        List eleven = SimpleRisk.getRisksFromSimpleState(step);
        assertEquals(List.of(), invoke(BIZ + "DeleteRiskFromSimpleState%risk10"));
        // Removing risk10 must leave the first ten, so the name is matched exactly and risk1 is
        // not taken.
        assertEquals(eleven.subList(0, 10), SimpleRisk.getRisksFromSimpleState(step));
    }

    @Test
    void anObjectOfATemplatePlacedNearTheRightEdgeLiesInTheFrame() throws Exception {
        invoke(BIZ + "CreateFlowChartFromPrj");
        // The object is placed at x 600, close to the frame's right edge.
        USimpleState form = place("1,2", 600);

        ILabelPresentation box = (ILabelPresentation) form.getPresentations().get(0);
        IFramePresentation frame = SimpleDiagram.getFramePresentation(box.getDiagram());
        assertEquals("Order form", form.getNameString());
        // The box's right edge lies left of the frame's right edge.
        assertTrue(box.getLocation().x + box.getWidth() < frame.getLocation().x + frame.getWidth());
    }

    /**
     * Opens a new flow chart of the business and places the first step of template 1 on it, as
     * the flow chart's tool places it, keeping its selection.
     */
    private USimpleState placeTemplateStep() throws Exception {
        invoke(BIZ + "CreateFlowChartFromPrj");
        // The first step of template 1 is placed at x 120.
        return place("1,1", 120);
    }

    /**
     * Places a step of an activity template on the business's flow chart at x.
     */
    private USimpleState place(String step, int x) throws Exception {
        // The business's first behaviour's top vertices; the last one after the command is taken
        // as the placed vertex.
        List vertices =
            ((UStateMachine) business.getBehavior().get(0)).getTop().getSubvertexes();
        CreateActivityFromTemplateCommand command = new CreateActivityFromTemplateCommand();
        // The argument names the template and the step, as in "1,2".
        command.setArgument(step);
        // y is fixed at 80, and only x varies between callers.
        command.setLocation(new Pnt2d(x, 80));
        command.setIgnoreLocation(true);
        assertEquals(List.of(), AppWiring.answering(
            () -> BaseApplication.getInstance().invokeCommand(command)));
        // The newest vertex is the one just placed.
        return (USimpleState) vertices.get(vertices.size() - 1);
    }

    private Business newBusinessInTheSameOrganization() throws Exception {
        // The organization is selected so the new business is made inside it.
        select((UModelElement) business.getNamespace());
        invoke(BIZ + "CreateBusinessFromPrj");
        List owned = business.getNamespace().getAllOwnedElements();
        // The business made last is the last owned element of the organization.
        Business other = (Business) owned.get(owned.size() - 1);
        select(other);
        return other;
    }

    private static String message(String key) {
        // The expected messages come from the application's resources, the same source the
        // commands use.
        return ResourceManager.getAppResources().getString(key);
    }

    private static JTree tree() {
        return AppContext.projectView.getHost().getComponent();
    }

    private static void select(UModelElement element) throws Exception {
        SwingUtilities.invokeAndWait(() -> tree().setSelectionPath(new TreePath(
            ((TreeExpander) tree().getModel()).findElementNode(element).getPath())));
    }

    private static List<String> invoke(String name) throws Exception {
        // Runs the named command as a popup item would, returning the texts of any message boxes
        // it showed.
        return AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(
            new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED, name, null, 0)));
    }
}
