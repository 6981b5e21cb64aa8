/*
 * Tests that drive the business edition the way a user would, either by invoking commands by name
 * through BaseApplication with a CommandEvent or by clicking Add and Delete buttons found by their
 * label inside property-view tabs. Each test starts from a new project with the tree's first row
 * selected, and tree-based commands act on whatever is selected. Every touch of Swing state runs
 * through SwingUtilities.invokeAndWait, so the assertions that follow see a finished change. The
 * lists returned by invoke and click hold the texts of the message boxes that appeared, and an
 * empty list means none appeared.
 */
package com.fenralia.judebiz.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Employee;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.model.Role;
import com.fenralia.judebiz.view.proptab.BusinessRoleTab;
import com.fenralia.judebiz.view.proptab.DataObjectTab;
import com.fenralia.judebiz.view.proptab.OrganizationBusinessTab;
import com.fenralia.judebiz.view.proptab.ProjectEmployeeTab;
import com.fenralia.judebiz.view.proptab.SimpleStateRiskTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.ModelDocument;
import unnamed.OptionTabbedPane;
import unnamed.ProjectManager;
import unnamed.ResourceManager;
import unnamed.TreeExpander;

/**
 * The business edition: organizations, businesses and risk control matrices added
 * from the project tree (run by their full names, as the edition's items name them), and
 * businesses, roles, employees and risks added and deleted with the Add and Delete buttons of
 * their property tabs; then the rules they rest on: an organization only in a package or an
 * organization, one risk control matrix a business, a business deleted with its roles, matrix
 * and flow chart (whose editor closes) and given back by undo (its flow chart and class listed
 * under it again), an employee's id matching its name.
 */
public class BizCommandsTest {

    /**
     * Prefix for commands named by their full class path; appending a simple name such as
     * CreateBusinessFromPrj gives the command id passed to invokeCommand.
     */
    private static final String BIZ = "com.fenralia.judebiz.control.";

    @BeforeAll
    static void wire() throws Exception {
        // Runs once for the class, before any test needs the application context.
        AppWiring.wire();
    }

    @BeforeEach
    void newProjectWithItsModelSelected() throws Exception {
        // Wrapped in answering so that any message box the new-project command raises is answered
        // instead of blocking the test.
        AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(new CommandEvent(
            AppContext.viewManager, ActionEvent.ACTION_PERFORMED, "CreateNewPrjSeq", null, 0)));
        // Tree-based commands act on the tree selection, so row 0 is selected to give them a
        // target.
        SwingUtilities.invokeAndWait(() -> tree().setSelectionRow(0));
    }

    @Test
    void organizationBusinessAndRolesAreMadeFromTheTreeAndTheTabs() throws Exception {
        // Names carry a counter shared across kinds within the project: the first organization is
        // organization0, then business1, business2 and role3 further on.
        assertEquals(List.of(), invoke(BIZ + "CreateOrganizationFromPrj"));
        Organization organization = (Organization) AppWiring.findOwned("organization0");
        assertNotNull(organization);
        // The new organization becomes the tree selection, which is why the next command creates
        // the business inside it without an explicit select.
        assertSame(organization, AppContext.projectView.getSelectedModel());

        assertEquals(List.of(), invoke(BIZ + "CreateBusinessFromPrj"));
        Business business = (Business) owned(organization, "business1");
        assertNotNull(business);
        assertSame(business, AppContext.projectView.getSelectedModel());

        OrganizationBusinessTab businessTab = shownTab(organization, OrganizationBusinessTab.class);
        assertEquals(List.of(), click(businessTab, "projectview.button.add.label"));
        assertNotNull(owned(organization, "business2"));
        // The list counts both businesses: business1 from the tree and business2 from Add.
        assertEquals(2, businessTab.getList().getModel().getSize());

        BusinessRoleTab roleTab = shownTab(business, BusinessRoleTab.class);
        // Add on the business's role tab names the role role3, continuing the counter after
        // business2.
        click(roleTab, "projectview.button.add.label");
        Role role = (Role) business.getRoles().get(0);
        assertEquals("role3", role.getNameString());
        assertSame(business, role.getBusiness());

        // Delete removes the list's selected entry, so one must be selected first.
        SwingUtilities.invokeAndWait(() -> roleTab.getList().setSelectedIndex(0));
        click(roleTab, "projectview.button.delete.label");
        assertEquals(List.of(), business.getRoles());
    }

    @Test
    void addingABusinessNamedAsAnotherIsRefusedAndTheProjectStaysEditable() throws Exception {
        newBusiness();
        Organization organization = (Organization) AppWiring.findOwned("organization0");
        UModelElement business = owned(organization, "business1");
        OrganizationBusinessTab tab = shownTab(organization, OrganizationBusinessTab.class);
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        // The business is renamed to the name Add gives next.
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Renaming is a model change and has to sit inside a transaction; the checked
                // exception is wrapped because the Runnable cannot throw it.
                doc.beginTransaction();
                business.setNameString("business2");
                doc.endTransaction();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // Add would name its business business2, which is now taken, so the semantics error
        // message comes back instead.
        assertEquals(List.of(ResourceManager.getUmlResources().getString(
            "semantics_error.message")), click(tab, "projectview.button.add.label"));
        // Only the renamed business remains: the refused Add left nothing behind.
        assertEquals(List.of(business), organization.getAllOwnedElements());
        // The failed Add must not leave a transaction open, or later edits to the project could
        // not begin.
        assertFalse(doc.isInTransaction());
    }

    @Test
    void riskControlMatrixIsMadeOnceABusiness() throws Exception {
        Business business = newBusiness();
        // The matrix command acts on the tree selection, so the business is selected first.
        select(business);

        assertEquals(List.of(), invoke(BIZ + "CreateRiskControlMatrixFromPrj"));
        assertEquals("RiskControlMatrix", business.getRiskControlMatrix().getNameString());
        assertSame(business, business.getRiskControlMatrix().getBusiness());

        Object first = business.getRiskControlMatrix();
        // A second matrix is refused with the already_has_rcm message, and the first one is kept.
        assertEquals(List.of(ResourceManager.getAppResources().getString(
            "already_has_rcm.message")), invoke(BIZ + "CreateRiskControlMatrixFromPrj"));
        assertSame(first, business.getRiskControlMatrix());
    }

    @Test
    void risksOfAStateAreAddedAndDeletedInItsTab() throws Exception {
        // The action state is made directly in the model, not drawn on a diagram, so its risk tab
        // is reached without any editor.
        UActionStateImp state = new UActionStateImp();
        SwingUtilities.invokeAndWait(() -> {
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            try {
                // beginTransaction throws a checked exception, so it gets its own try; register
                // and endTransaction follow inside the same transaction.
                doc.beginTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            state.setNameString("Check");
            doc.register(state);
            doc.endTransaction();
        });
        SimpleStateRiskTab riskTab = shownTab(state, SimpleStateRiskTab.class);

        assertEquals(List.of(), click(riskTab, "projectview.button.add.label"));
        List risks = SimpleRisk.getRisksFromSimpleState(state);
        assertEquals(1, risks.size());
        Risk risk = (Risk) risks.get(0);
        // Add creates the risk together with its key control.
        assertNotNull(risk.getKeyControl());
        assertEquals(1, riskTab.getList().getModel().getSize());

        SwingUtilities.invokeAndWait(() -> riskTab.getList().setSelectedIndex(0));
        click(riskTab, "projectview.button.delete.label");
        assertEquals(0, SimpleRisk.getRisksFromSimpleState(state).size());
    }

    @Test
    void anOrganizationIsMadeOnlyInAPackageOrAnOrganization() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Selects the node of the current model's diagram, an element that is neither a
            // package nor an organization.
            UDiagram diagram = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            tree().setSelectionPath(new TreePath(treeModel().findElementNode(diagram).getPath()));
        });
        int before = ProjectManager.getCurrentModel().getAllOwnedElements().size();

        // The command is refused without a message box, so the only sign is the unchanged count
        // checked below.
        assertEquals(List.of(), invoke(BIZ + "CreateOrganizationFromPrj"));

        assertEquals(before, ProjectManager.getCurrentModel().getAllOwnedElements().size());
    }

    @Test
    void aDeletedBusinessTakesItsRolesAndMatrixAndUndoGivesThemBack() throws Exception {
        Business business = newBusiness();
        select(business);
        invoke(BIZ + "CreateRiskControlMatrixFromPrj");
        // The flow chart command opens an editor for the chart, which then becomes the current
        // diagram view read just below.
        invoke(BIZ + "CreateFlowChartFromPrj");
        // The business's flow chart is the diagram of the state machine that is its first
        // behaviour.
        UDiagram chart = ((UStateMachine) business.getBehavior().get(0)).getDiagram();
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        assertEquals(List.of(), AppWiring.answering(() -> {
            // The text after % names template 1, step 2, which the flow chart tests place as the
            // object node Order form.
            ToolModesTest.press(view, BIZ + "CreateActivityFromTemplate%1,2");
            // A drag that starts and ends at the same point works as a click, placing the object
            // there.
            ToolModesTest.drag(view, 150, 150, 150, 150);
            List drawn = chart.getPresentations();
            // The newest presentation is last in the list, so this selects the object just drawn.
            view.selectPresentation((UPresentation) drawn.get(drawn.size() - 1));
            // The object's New button makes its class in the business; then a click elsewhere.
            BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
                ActionEvent.ACTION_PERFORMED, "OpenNewClassifierPropertyView", null, 0));
            // A click at an empty spot ends the New action.
            ToolModesTest.drag(view, 400, 400, 400, 400);
        }));
        // The class made by New is the business's first owned element.
        Object made = business.getAllOwnedElements().get(0);
        BusinessRoleTab roleTab = shownTab(business, BusinessRoleTab.class);
        click(roleTab, "projectview.button.add.label");
        Role role = (Role) business.getRoles().get(0);
        Object matrix = business.getRiskControlMatrix();
        ModelDocument doc = AppContext.projectManager.getProject().doc;

        // The business's namespace is its organization, whose business tab lists it.
        UNamespace organization = business.getNamespace();
        OrganizationBusinessTab businessTab = shownTab(organization, OrganizationBusinessTab.class);
        // The business is selected by value, and false leaves the list unscrolled.
        SwingUtilities.invokeAndWait(() -> businessTab.getList().setSelectedValue(business, false));
        assertEquals(List.of(), click(businessTab, "projectview.button.delete.label"));

        // The business is looked up by name in its organization and no longer found there.
        assertNull(owned(organization, business.getNameString()));
        assertTrue(!doc.isRegistered(role));
        assertTrue(!doc.isRegistered((com.fenralia.judebiz.model.RiskControlMatrix) matrix));

        // Undo changes the model, so it runs on the event thread like every other step.
        SwingUtilities.invokeAndWait(() -> doc.undo());
        // Undo returns the same business instance, not a copy, along with its role.
        assertSame(business, owned(organization, business.getNameString()));
        assertEquals(List.of(role), business.getRoles());
        assertTrue(doc.isRegistered(role));
        // Its flow chart and its class are listed under it again.
        assertSame(treeModel().findElementNode(business),
            treeModel().findElementNode(chart).getParent());
        assertSame(treeModel().findElementNode(business),
            treeModel().findElementNode((UModelElement) made).getParent());
    }

    @Test
    void aDeletedBusinessTakesItsFlowChartAndItsEditorAndUndoGivesThemBack() throws Exception {
        Business business = newBusiness();
        select(business);
        invoke(BIZ + "CreateFlowChartFromPrj");
        UStateMachine graph = (UStateMachine) business.getBehavior().get(0);
        UDiagram chart = graph.getDiagram();
        // Creating the flow chart opened its editor as the current diagram view.
        assertSame(chart, AppContext.viewManager.getCurrentDiagramView().getDiagram());
        // Open editors are counted before the delete, to check that exactly one closes.
        int editors = editors().length;
        ModelDocument doc = AppContext.projectManager.getProject().doc;

        OrganizationBusinessTab businessTab = shownTab(business.getNamespace(),
            OrganizationBusinessTab.class);
        SwingUtilities.invokeAndWait(() -> businessTab.getList().setSelectedValue(business, false));
        click(businessTab, "projectview.button.delete.label");

        assertTrue(!doc.isRegistered(graph) && !doc.isRegistered(chart));
        // The chart's tree node goes away with it.
        assertNull(treeModel().findElementNode(chart));
        // One frame fewer shows that the chart's editor was closed.
        assertEquals(editors - 1, editors().length);
        SwingUtilities.invokeAndWait(() -> doc.undo());
        assertTrue(doc.isRegistered(graph) && doc.isRegistered(chart));
        // Undo puts the same state machine back as the business's first behaviour.
        assertSame(graph, business.getBehavior().get(0));
    }

    @Test
    void anEmployeeOfTheProjectHasTheNumberOfItsNameAsItsId() throws Exception {
        // The employee tab belongs to the project's model rather than to an organization.
        ProjectEmployeeTab employeeTab = shownTab(ProjectManager.getCurrentModel(),
            ProjectEmployeeTab.class);

        assertEquals(List.of(), click(employeeTab, "projectview.button.add.label"));

        Employee employee = (Employee) employeeTab.getDataObjects().get(0);
        // The name is "employee" followed by the id string, so an id of 5 requires the name
        // employee5.
        assertEquals("employee" + employee.getString("id"), employee.getNameString());
        SwingUtilities.invokeAndWait(() -> employeeTab.getList().setSelectedIndex(0));
        click(employeeTab, "projectview.button.delete.label");
        assertEquals(List.of(), employeeTab.getDataObjects());
    }

    /** Makes an organization with a business from the tree, and returns the business. */
    private static Business newBusiness() throws Exception {
        // Each test starts from a new project, so the first organization made is found as
        // organization0.
        invoke(BIZ + "CreateOrganizationFromPrj");
        Organization organization = (Organization) AppWiring.findOwned("organization0");
        select(organization);
        invoke(BIZ + "CreateBusinessFromPrj");
        // The organization was empty before, so its first owned element is the new business.
        return (Business) organization.getAllOwnedElements().get(0);
    }

    /**
     * Linear search that returns the first owned element with the exact name, or null if none has
     * it; calling equals on name tolerates elements whose name is null.
     */
    private static UModelElement owned(UNamespace namespace, String name) {
        List elements = namespace.getAllOwnedElements();
        for (int i = 0; i < elements.size(); i++) {
            UModelElement element = (UModelElement) elements.get(i);
            if (name.equals(element.getNameString())) {
                return element;
            }
        }
        return null;
    }

    private static JTree tree() {
        // The project view hosts a JTree, the component that tree selections act on.
        return AppContext.projectView.getHost().getComponent();
    }

    /**
     * Diagram editors are internal frames of the project document's desktop pane.
     */
    private static JInternalFrame[] editors() {
        return AppContext.viewManager.getProjectDocument().getDesktopPane().getAllFrames();
    }

    private static TreeExpander treeModel() {
        // The tree model is cast to TreeExpander to map model elements to their tree nodes.
        return (TreeExpander) tree().getModel();
    }

    private static void select(UModelElement element) throws Exception {
        // Selecting the element's node is the same selection a user click makes, and commands read
        // that selection.
        SwingUtilities.invokeAndWait(() -> tree().setSelectionPath(
            new TreePath(treeModel().findElementNode(element).getPath())));
    }

    /**
     * Shows the element in the property view, in the pane of its kind, as a selection of the
     * element shows it, and returns the pane's tab of that type, selected.
     */
    private static <T extends DataObjectTab> T shownTab(UModelElement element, Class<T> type)
            throws Exception {
        // A list carries the found tab out of the lambda, whose locals must be effectively final.
        List<T> shown = new ArrayList<T>();
        SwingUtilities.invokeAndWait(() -> {
            // Showing the element switches the property view to that element's pane, whose tabs
            // are scanned next.
            AppContext.viewManager.getPropertyView().showElement(element);
            OptionTabbedPane pane = AppContext.viewManager.getPropertyView().getTarget().getTabs();
            for (int i = 0; i < pane.getTabCount(); i++) {
                // Each tab of the requested type is selected and collected; shown.get(0) throws if
                // none matched.
                if (type.isInstance(pane.getComponentAt(i))) {
                    pane.setSelectedIndex(i);
                    shown.add(type.cast(pane.getComponentAt(i)));
                }
            }
        });
        return shown.get(0);
    }

    /** Clicks the tab's button of that label, answering each message box it shows. */
    private static List<String> click(DataObjectTab tab, String labelKey) throws Exception {
        // The label is looked up in resources, so the search matches whatever text the button
        // displays.
        String label = ResourceManager.getInstance().getString(labelKey);
        return AppWiring.answering(() -> button(tab, label).doClick());
    }

    /**
     * Depth-first search through nested containers that returns the first JButton with that text,
     * or null if there is none.
     */
    private static JButton button(Container container, String label) {
        for (Component child : container.getComponents()) {
            if (child instanceof JButton && label.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton button = button((Container) child, label);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /** Runs the command of that name as a popup item does, answering each message box. */
    private static List<String> invoke(String name) throws Exception {
        // Wrapped in answering so any message box is recorded and answered instead of blocking.
        return AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(
            new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED, name, null, 0)));
    }
}
