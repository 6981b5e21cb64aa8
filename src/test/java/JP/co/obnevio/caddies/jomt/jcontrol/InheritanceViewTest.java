/*
 * Drives the inheritance tree view on the Swing event thread, starting each test from a new class
 * diagram of three boxes. The setup makes box 1 the generalization parent of boxes 0 and 2 through
 * CreateGeneralizationCommand, creates the project views, then chooses the Inheritance tab. Tests
 * read the tree through the view's host JTree and select model elements with view.select. They
 * then compare the elements held in the selected node's children, through NodeUserData, against
 * the classes array. The toggle buttons are found by walking the view component's Swing tree, so
 * their order there decides which index is super and which is sub.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.InheritanceView;
import unnamed.NodeUserData;

/**
 * The inheritance view shows each class of the model with its superclasses below it; its
 * "sub" and "super" buttons (SetInhiretanceSubType, SetInhiretanceSuperType) make every class
 * show its subclasses or its superclasses instead. The collaboration an interaction diagram
 * leaves in the model gets no (blank) node.
 */
public class InheritanceViewTest {

    /**
     * The class diagram the setup opens; box and generalize read it, so it must be set before
     * either is called.
     */
    private UDiagram diagram;

    /**
     * The view the Inheritance tab shows; tests that change the model and choose the tab again
     * reassign it, so later lookups go through the view returned then.
     */
    private InheritanceView view;

    /** The classes of the three boxes: 0 and 2 are subclasses of 1. */
    private UModelElement[] classes = new UModelElement[3];

    /**
     * Runs once for the class; every setup below relies on the wired application and the changes
     * propagator being in place.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void classWithTwoSubclasses() throws Exception {
        // invokeAndWait blocks until the task ends on the event thread, so the fields are set
        // before the test method starts.
        SwingUtilities.invokeAndWait(() -> {
            // The argument gives the diagram three presentations, which box(0) to box(2) index;
            // classes keeps their model elements so tree contents can be compared against them.
            diagram = AppWiring.openNewClassDiagram(3);
            for (int i = 0; i < 3; i++) {
                classes[i] = box(i).getModel();
            }
            // Parent first, child second: classes[1] becomes the superclass of classes[0] here and
            // of classes[2] next.
            generalize(box(1), box(0));
            generalize(box(1), box(2));
            // The project's views, as a new project gets them.
            CreateProjectViewCommand views = new CreateProjectViewCommand();
            views.setProject(AppContext.projectManager.getProject());
            // Goes through the application's invokeCommand, the same entry point every model
            // change in this test uses.
            BaseApplication.getInstance().invokeCommand(views);
            // Chosen only after the generalizations exist, since the tab switch is what makes the
            // view show the classes as they are now.
            view = chooseInheritanceTab();
        });
    }

    @Test
    void theButtonsSwitchEveryClassBetweenSuperclassesAndSubclasses() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TreeModel tree = view.getHost().getComponent().getModel();
            // Three classes give three top nodes; with superclasses shown, class 0's node has
            // exactly class 1 below it.
            assertEquals(3, tree.getChildCount(tree.getRoot()));
            view.select(classes[0]);
            assertEquals(List.of(classes[1]), shown(selectedNode()));

            view.getHost().getComponent().clearSelection();
            // Index 1 is the sub button: class 0 then has no children, while class 1 has both 0
            // and 2, checked with contains because their order is not fixed by the test.
            button(1).doClick();
            view.select(classes[0]);
            assertEquals(List.of(), shown(selectedNode()));
            view.select(classes[1]);
            assertEquals(2, selectedNode().getChildCount());
            assertEquals(true, shown(selectedNode()).contains(classes[0]));
            assertEquals(true, shown(selectedNode()).contains(classes[2]));

            // The selected node is read again with no new select, so after the switch the
            // selection still resolves to class 1, which has no superclass and so no children.
            button(0).doClick();
            assertEquals(List.of(), shown(selectedNode()));
        });
    }

    @Test
    void subclassesAreShownDownToTheLastAndTheViewFindsAClassAtItsOwnPlace() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A third generalization makes 2 a subclass of 0 too, so with subclasses shown 2
            // appears twice: directly under 1, and under 0 under 1.
            generalize(box(0), box(2));
            // The tab is chosen again so the view rebuilds from the model that now holds the new
            // generalization.
            view = chooseInheritanceTab();
            view.select(classes[1]);
            // Here select comes before the click, and the node read afterwards is still class 1's.
            button(1).doClick();
            // 2 is a subclass of 1 and, through 0, a subclass of a subclass of 1.
            DefaultMutableTreeNode top = selectedNode();
            assertEquals(2, top.getChildCount());
            // Class 0's child node is found by its index in shown, since the test does not fix the
            // order of the two children.
            DefaultMutableTreeNode viaZero = (DefaultMutableTreeNode) top.getChildAt(
                shown(top).indexOf(classes[0]));
            assertEquals(List.of(classes[2]), shown(viaZero));
            // The selected node hangs directly from the root, so select found class 1 at its own
            // top-level place and not a deeper copy.
            assertSame(view.getHost().getComponent().getModel().getRoot(), top.getParent());
        });
    }

    @Test
    void theViewShownFollowsAGeneralizationDrawnKeepingTheSubclassesChosenAndTheNodesOpen()
            throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Subclasses are chosen before the model changes; the test then checks the view keeps
            // that choice.
            button(1).doClick();
            JTree tree = view.getHost().getComponent();
            view.select(classes[1]);
            tree.expandPath(tree.getSelectionPath());
            // No tab switch follows, so the view must update from the new generalization by
            // itself; class 0 then showing 2 proves subclasses are still the choice.
            generalize(box(0), box(2));
            view.select(classes[0]);
            assertEquals(List.of(classes[2]), shown(selectedNode()));
            view.select(classes[1]);
            // The node opened before the change is still expanded after the view updates.
            assertEquals(true, tree.isExpanded(tree.getSelectionPath()));
        });
    }

    @Test
    void aClassChosenInTheViewIsTheOneThePropertyViewShows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            view.select(classes[2]);
            // Walks from the property view's target through its editor and edit context to the
            // element it edits.
            assertSame(classes[2], AppContext.viewManager.getPropertyView().getTarget()
                .getEditor().getEditContext().getTarget());
        });
    }

    @Test
    void theCollaborationASequenceDiagramLeavesGetsNoNode() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The command below runs with the tree's first row selected.
            view.getHost().getComponent().setSelectionRow(0);
            BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
                ActionEvent.ACTION_PERFORMED, "CreateSequenceDiagramFromPrj", null, 0));
            TreeModel tree = chooseInheritanceTab().getHost().getComponent().getModel();
            // Still three top nodes: the collaboration left in the model by the new sequence
            // diagram does not make a fourth.
            assertEquals(3, tree.getChildCount(tree.getRoot()));
        });
    }

    /**
     * Chooses the Inheritance tab below the project tree, as the user does, after the Structure
     * tab, so the view shows the classes as they are now.
     *
     * @return the view the tab shows, which is the current project tree view
     */
    private static InheritanceView chooseInheritanceTab() {
        // Searches the main frame's components for the tabbed pane whose first tab is titled
        // Structure.
        JTabbedPane tabs = viewTabs((Component) AppContext.viewManager.getMainWindow().getFrame());
        // Selecting Structure first makes the move to tab 1 a real change of tab, since
        // JTabbedPane fires no change when the selected index is set to itself.
        tabs.setSelectedIndex(0);
        tabs.setSelectedIndex(1);
        // Guards the tab order the index 1 above relies on.
        assertEquals("Inheritance", tabs.getTitleAt(1));
        return (InheritanceView) AppContext.viewManager.getProjectTreeView();
    }

    /**
     * Depth-first search returning the first tabbed pane with more than one tab and Structure as
     * tab 0, or null; a tabbed pane that fails the test is still searched as a Container.
     */
    private static JTabbedPane viewTabs(Component c) {
        if (c instanceof JTabbedPane && ((JTabbedPane) c).getTabCount() > 1
                && "Structure".equals(((JTabbedPane) c).getTitleAt(0))) {
            return (JTabbedPane) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JTabbedPane found = viewTabs(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private DefaultMutableTreeNode selectedNode() {
        // Throws NullPointerException when the tree has no selection, so call it only after select
        // or with a selection in place.
        return (DefaultMutableTreeNode) view.getHost().getComponent().getSelectionPath()
            .getLastPathComponent();
    }

    private static List<Object> shown(DefaultMutableTreeNode node) {
        // Children in tree order, each mapped to the model element its NodeUserData holds; a leaf
        // gives an empty list, and a child without NodeUserData fails the cast.
        List<Object> elements = new ArrayList<Object>();
        for (int i = 0; i < node.getChildCount(); i++) {
            elements.add(((NodeUserData) ((DefaultMutableTreeNode) node.getChildAt(i))
                .getUserObject()).getElement());
        }
        return elements;
    }

    /** The view's toggle buttons: 0 super, 1 sub. */
    private JToggleButton button(int i) {
        // Rebuilt on each call so it reflects the view as it is now; the index counts buttons in
        // depth-first order.
        List<JToggleButton> buttons = new ArrayList<JToggleButton>();
        collect(view.getViewComponent().getComponent(), buttons);
        return buttons.get(i);
    }

    private static void collect(Component c, List<JToggleButton> buttons) {
        // A toggle button's own children are not searched.
        if (c instanceof JToggleButton) {
            buttons.add((JToggleButton) c);
        } else if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, buttons);
            }
        }
    }

    private ILabelPresentation box(int i) {
        // The i-th presentation in the diagram's own order; the cast fails if it is not a label
        // presentation.
        return (ILabelPresentation) diagram.getPresentations().get(i);
    }

    private void generalize(ILabelPresentation parent, ILabelPresentation child) {
        // Each call adds one new generalization through invokeCommand, so the change goes the same
        // way as the other commands here.
        CreateGeneralizationCommand command = new CreateGeneralizationCommand();
        command.setGeneralizationPresentation(new GeneralizationPresentation());
        command.setSuperPresentation(parent);
        command.setSubPresentation(child);
        command.setDiagram(diagram);
        BaseApplication.getInstance().invokeCommand(command);
    }
}
