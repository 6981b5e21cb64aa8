/*
 * Tests the business edition by driving its Swing interface as a user would, with synthetic mouse
 * events and menu clicks. Setup makes a new project and, through project tree popups, an outer
 * organization, an inner one and a business, reading each new element from the tree's selection.
 * The helpers find a shown popup either in the component tree of all windows or among the editor's
 * child views, and click a menu item by its exact text. Each action runs inside
 * AppWiring.answering, whose list of message texts the assertions compare with an empty list or
 * with a resource message. Property tabs are reached through the property view's tabbed pane on
 * the event thread.
 */
package com.fenralia.judebiz.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRole;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Role;
import com.fenralia.judebiz.view.proptab.DataObjectTab;
import com.fenralia.judebiz.view.proptab.SimpleStateRiskTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.DiagramView2;
import unnamed.ModelDocument;
import unnamed.OptionTabbedPane;
import unnamed.ProjectManager;
import unnamed.ResourceManager;
import unnamed.SwingMenuAdapter;
import unnamed.TreeExpander;

/**
 * The business edition as a user reaches it: the project tree's popups add an organization, a
 * nested one
 * and a business, the business's flow chart and matrix (a second one refused); the flow chart's
 * palette places template steps, whose popup adds and removes risks; a flow chart made from a
 * template file has the template's states in its own graph; the property panes of an
 * organization and of a step show their tabs, whose Add and Delete change the model.
 */
public class BusinessItemsTest {

    /**
     * Made again before each test by the setup, so every test starts from its own project.
     */
    private Business business;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void aBusinessInANestedOrganizationFromTheTree() throws Exception {
        // A new project is made by invoking the command named CreateNewPrjSeq, the same way a menu
        // would.
        AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(new CommandEvent(
            AppContext.viewManager, ActionEvent.ACTION_PERFORMED, "CreateNewPrjSeq", null, 0)));
        // Each Add leaves the new element selected in the tree, and the setup reads it from that
        // selection on the next line.
        assertEquals(List.of(), fromTree(ProjectManager.getCurrentModel(), "Add Organization"));
        Organization outer = (Organization) AppContext.projectView.getSelectedModel();
        assertEquals(List.of(), fromTree(outer, "Add Organization"));
        Organization inner = (Organization) AppContext.projectView.getSelectedModel();
        assertSame(outer, inner.getNamespace());
        assertEquals(List.of(), fromTree(inner, "Add Business"));
        business = (Business) AppContext.projectView.getSelectedModel();
        assertSame(inner, business.getNamespace());
    }

    @Test
    void aBusinessGetsOneFlowChartAndOneMatrixFromItsPopup() throws Exception {
        assertEquals(List.of(), fromTree(business, "Add Flow Chart"));
        // The second Add Flow Chart shows the resource message instead, and the business keeps one
        // behavior.
        assertEquals(List.of(message("already_has_flow_chart.message")),
            fromTree(business, "Add Flow Chart"));
        assertEquals(1, business.getBehavior().size());

        assertEquals(List.of(), fromTree(business, "Add Risk Control Matrix"));
        assertNotNull(business.getRiskControlMatrix());
        assertEquals(List.of(message("already_has_rcm.message")),
            fromTree(business, "Add Risk Control Matrix"));
    }

    @Test
    void twoStepsFromThePaletteAndARiskAddedAndRemovedFromTheStepPopup() throws Exception {
        UStateMachine graph = placeTwoSteps();
        UActionState step = (UActionState) graph.getTop().getSubvertexes().get(0);
        // Read after the steps are placed; the business's first role then has exactly one
        // exclusive role.
        Role clerk = (Role) business.getRoles().get(0);
        assertEquals(1, clerk.getExclusiveRoles().size());

        // Add Risk brings the step to two risks, so after placement it already had one.
        assertEquals(List.of(), fromStep(step, "Add Risk"));
        List risks = SimpleRisk.getRisksFromSimpleState(step);
        assertEquals(2, risks.size());
        String name = ((UModelElement) risks.get(1)).getNameString();
        // The popup lists each risk under its name; clicking the second one's item leaves only the
        // first risk.
        assertEquals(List.of(), fromStep(step, name));
        assertEquals(List.of(risks.get(0)), SimpleRisk.getRisksFromSimpleState(step));
    }

    @Test
    void aFlowChartFromATemplateFileHasTheTemplateStatesInItsOwnGraph() throws Exception {
        UActionState original = (UActionState) placeTwoSteps().getTop().getSubvertexes().get(0);
        // The project with the two placed steps is saved as the template in a fresh temporary
        // directory.
        File template = new File(Files.createTempDirectory("tpl").toFile(), "flow.jude");
        AppWiring.saveProjectAs(template);
        // A second business in the same organization, selected by the tree once it is made.
        fromTree((UModelElement) business.getNamespace(), "Add Business");
        Business other = (Business) AppContext.projectView.getSelectedModel();

        // AppWiring.choosing is given the template file and the click, and its result is compared
        // like answering's, so no message may be shown.
        assertEquals(List.of(), AppWiring.choosing(template,
            () -> clickItem(other, "Add Flow Chart from Template...")));

        UStateMachine graph = (UStateMachine) other.getBehavior().get(0);
        List states = graph.getTop().getSubvertexes();
        assertEquals(2, states.size());
        UActionState copy = (UActionState) states.get(0);
        // The copied state is a new object whose entry action keeps the template's name, the same
        // text as the palette button.
        assertNotSame(original, copy);
        assertEquals("Check order", copy.getEntry().getNameString());
        UPresentation figure = (UPresentation) copy.getPresentations().get(0);
        // The copy's figure lies on the new graph's diagram, not on the one in the template
        // project.
        assertSame(graph.getDiagram(), figure.getDiagram());
    }

    @Test
    void thePanesOfAnOrganizationAndAStepAddAndDeleteWithTheirTabs() throws Exception {
        Organization organization = (Organization) business.getNamespace();
        // Selecting the organization in the tree makes the property view show its pane; its second
        // tab's Add adds a second owned element next to the business.
        select(organization);
        assertEquals(List.of(), click(tab(1), "projectview.button.add.label"));
        assertEquals(2, organization.getAllOwnedElements().size());

        UActionState step = (UActionState) placeTwoSteps().getTop().getSubvertexes().get(0);
        assertEquals(List.of(), click(riskTabOf(step), "projectview.button.add.label"));
        assertEquals(2, SimpleRisk.getRisksFromSimpleState(step).size());
        // The tab's commands clear the editor's selection: the step is selected again.
        SimpleStateRiskTab risks = riskTabOf(step);
        // The row is selected on the event thread before Delete, which removes the selected risk.
        SwingUtilities.invokeAndWait(() -> risks.getList().setSelectedIndex(0));
        assertEquals(List.of(), click(risks, "projectview.button.delete.label"));
        assertEquals(1, SimpleRisk.getRisksFromSimpleState(step).size());
    }

    @Test
    void aBusinessDeletedFromTheTabOfAnOrganizationAddedWhileAStepIsSelectedOnTheEditor()
            throws Exception {
        // The step is selected on the editor first; the new organization from the tree then takes
        // over the property view, and its tab still adds and deletes.
        riskTabOf((UActionState) placeTwoSteps().getTop().getSubvertexes().get(0));
        assertEquals(List.of(), fromTree(ProjectManager.getCurrentModel(), "Add Organization"));
        Organization organization = (Organization) AppContext.projectView.getSelectedModel();
        DataObjectTab businesses = tab(1);
        assertEquals(List.of(), click(businesses, "projectview.button.add.label"));
        // A new organization owns nothing, so one Add gives one element and one Delete gives none.
        assertEquals(1, organization.getAllOwnedElements().size());
        SwingUtilities.invokeAndWait(() -> businesses.getList().setSelectedIndex(0));
        assertEquals(List.of(), click(businesses, "projectview.button.delete.label"));
        assertEquals(0, organization.getAllOwnedElements().size());
    }

    @Test
    void aRoleWithNoContentsTakesTheNameItsEditedParametersGive() throws Exception {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        SwingUtilities.invokeAndWait(() -> {
            // The role is made inside a transaction that endTransaction closes. A failure of
            // beginTransaction is wrapped because the Runnable can throw no checked exception, and
            // invokeAndWait passes it on inside an InvocationTargetException.
            try {
                doc.beginTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            SimpleRole role = new SimpleRole(doc);
            role.createRole(business);
            Map parameters = role.getParameters();
            // Only parameter "n0" is changed; the assertion below expects the role's name to
            // follow it.
            parameters.put("n0", "Clerk");
            role.setParameters(parameters);
            doc.endTransaction();
        });
        List roles = business.getRoles();
        // The new role is the last in the business's list.
        assertEquals("Clerk", ((Role) roles.get(roles.size() - 1)).getNameString());
    }

    /** Selects the step on the editor and returns the risk tab of the pane then shown. */
    private static SimpleStateRiskTab riskTabOf(UActionState step) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // Clearing the selection first leaves the step as the only selection, so the property
            // view shows the step's pane.
            view.clearSelection();
            view.selectPresentation((UPresentation) step.getPresentations().get(0));
        });
        return (SimpleStateRiskTab) tab(1);
    }

    /**
     * Adds the business's flow chart from its popup and places the first step of the order
     * template twice with the palette's button, as the user clicks the canvas.
     */
    private UStateMachine placeTwoSteps() throws Exception {
        fromTree(business, "Add Flow Chart");
        List<String> shown = AppWiring.answering(() -> {
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            // Runs for x = 100 and x = 300, placing one step each time at y = 120 in canvas
            // pixels; the palette button is clicked before each placement.
            for (int x = 100; x <= 300; x += 200) {
                AbstractButton button = find(((DiagramView2) editor.getFrame()).getModeToolBar(),
                    "Check order");
                button.doClick();
                // The press carries the left button's down mask and the release none, as a real
                // release does once the button is up.
                mouse(editor, MouseEvent.MOUSE_PRESSED, x, 120, InputEvent.BUTTON1_DOWN_MASK,
                    MouseEvent.BUTTON1);
                mouse(editor, MouseEvent.MOUSE_RELEASED, x, 120, 0, MouseEvent.BUTTON1);
            }
        });
        assertEquals(List.of(), shown);
        UStateMachine graph = (UStateMachine) business.getBehavior().get(0);
        assertEquals(2, graph.getTop().getSubvertexes().size());
        return graph;
    }

    /** Right-clicks the step's figure and clicks the item of the popup with that text. */
    private static List<String> fromStep(UActionState step, String text) throws Exception {
        return AppWiring.answering(() -> {
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            IRectPresentation figure = (IRectPresentation) step.getPresentations().get(0);
            CoordinateTransform camera = editor.getCoordinateTransform();
            // The figure's centre is turned into canvas pixels by subtracting the view origin and
            // multiplying by the scale: location x 50, width 100, origin 0 and scale 1.5 give (50
            // + 50) × 1.5 = 150.
            int x = (int) Math.round((figure.getLocation().x + figure.getWidth() / 2
                - camera.getOriginX()) * camera.getScale());
            int y = (int) Math.round((figure.getLocation().y + figure.getHeight() / 2
                - camera.getOriginY()) * camera.getScale());
            mouse(editor, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON3_DOWN_MASK,
                MouseEvent.BUTTON3);
            mouse(editor, MouseEvent.MOUSE_RELEASED, x, y, 0, MouseEvent.BUTTON3);
            mouse(editor, MouseEvent.MOUSE_CLICKED, x, y, 0, MouseEvent.BUTTON3);
            // Every child view is taken as a menu adapter, and the first whose popup is visible
            // gets the click; with none visible the test fails.
            for (Object popup : editor.getChildViews().values()) {
                if (((SwingMenuAdapter) popup).getPopupComponent().isVisible()) {
                    choose(((SwingMenuAdapter) popup).getPopupComponent(), text);
                    return;
                }
            }
            throw new AssertionError("no popup shown");
        });
    }

    private static void mouse(DiagramView editor, int id, int x, int y, int modifiers,
            int button) {
        Component canvas = editor.getCanvas();
        // dispatchEvent delivers the event at once on the calling thread, with one click and no
        // popup trigger.
        canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), modifiers, x,
            y, 1, false, button));
    }

    /** Right-clicks the element's node in the project tree and clicks the popup's item. */
    private static List<String> fromTree(UModelElement element, String text) throws Exception {
        return AppWiring.answering(() -> clickItem(element, text));
    }

    private static void clickItem(UModelElement element, String text) {
        JTree tree = AppContext.projectView.getHost().getComponent();
        // The node found for the element gives the tree path. scrollPathToVisible expands its
        // ancestors, without which getPathBounds would return null.
        TreePath path =
            new TreePath(((TreeExpander) tree.getModel()).findElementNode(element).getPath());
        tree.scrollPathToVisible(path);
        Rectangle row = tree.getPathBounds(path);
        // The press lands 2 pixels inside the row's bounds and is marked as a popup trigger, so
        // the tree opens its popup.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED,
            System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, row.x + 2, row.y + 2, 1,
            true, MouseEvent.BUTTON3));
        choose(shownPopup(), text);
    }

    /** Closes the popup and clicks its item (in it or a submenu) with that text. */
    private static void choose(JPopupMenu popup, String text) {
        // The popup is hidden before its item is clicked; doClick then fires the item's action as
        // a user's click would.
        popup.setVisible(false);
        JMenuItem item = item(popup.getSubElements(), text);
        // The item's text is the failure message, so a missing item is named in the report.
        assertNotNull(item, text);
        item.doClick();
    }

    /**
     * Searches depth first through the popup and its submenus for the first item whose text
     * matches exactly, and returns null when none does. A JMenu is also a JMenuItem, so a submenu
     * with that text would match first.
     */
    private static JMenuItem item(MenuElement[] elements, String text) {
        for (MenuElement element : elements) {
            if (element instanceof JMenuItem && text.equals(((JMenuItem) element).getText())) {
                return (JMenuItem) element;
            }
            JMenuItem found = item(element.getSubElements(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static JPopupMenu shownPopup() {
        // Every window of the application is searched, and the first showing popup found is used.
        for (Window window : Window.getWindows()) {
            JPopupMenu popup = shownPopup(window);
            if (popup != null) {
                return popup;
            }
        }
        throw new AssertionError("no popup shown");
    }

    private static JPopupMenu shownPopup(Container container) {
        for (Component child : container.getComponents()) {
            // isShowing holds only for a popup that is visible inside visible ancestors, so hidden
            // popups kept in a window are skipped.
            if (child instanceof JPopupMenu && child.isShowing()) {
                return (JPopupMenu) child;
            }
            if (child instanceof Container) {
                JPopupMenu popup = shownPopup((Container) child);
                if (popup != null) {
                    return popup;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first button with exactly that text, or null.
     */
    private static AbstractButton find(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton button = find((Container) child, text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    private static void select(UModelElement element) throws Exception {
        // Selecting a node in the tree on the event thread makes the property view show that
        // element's pane.
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = AppContext.projectView.getHost().getComponent();
            tree.setSelectionPath(new TreePath(
                ((TreeExpander) tree.getModel()).findElementNode(element).getPath()));
        });
    }

    /** The tab at that index of the pane the property view shows, selected. */
    private static DataObjectTab tab(int index) throws Exception {
        // A one-element array carries the result out of the lambda, which cannot assign a local
        // variable of this method.
        DataObjectTab[] tab = new DataObjectTab[1];
        SwingUtilities.invokeAndWait(() -> {
            OptionTabbedPane pane = AppContext.viewManager.getPropertyView().getTarget().getTabs();
            pane.setSelectedIndex(index);
            tab[0] = (DataObjectTab) pane.getSelectedTab();
        });
        return tab[0];
    }

    private static List<String> click(DataObjectTab tab, String labelKey) throws Exception {
        // The label is looked up by key, so the button is found under the text the tab shows.
        String label = ResourceManager.getInstance().getString(labelKey);
        return AppWiring.answering(() -> find(tab, label).doClick());
    }

    private static String message(String key) {
        return ResourceManager.getAppResources().getString(key);
    }
}
