/*
 * Tests of the alias table in the third tab of the project view, driven as a user drives it.
 * Before each test a new class diagram with two boxes is opened, the project views are built and
 * the table is looked up; the tests then type into its cells, choose View > Show Names As, and
 * check the aliases in the model, the boxes' labels, the project tree and the table's selection.
 * The diagram and table fields are set by the setup, and the helpers read them. Those helpers
 * touch Swing components, so they are called inside invokeAndWait or in the action given to
 * AppWiring.responding.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ActionLabel;
import unnamed.ActionManager;
import unnamed.AliasNames;
import unnamed.AliasTable;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.NodeUserData;

/**
 * The alias view, in the tab below the project tree: aliases typed in its cells are set
 * (SetAliasCommand), and View > Show Names As shows them in the boxes and the tree.
 */
public class AliasViewTest {

    /**
     * Diagram opened by the setup; box(i) reads its presentations by index, and the tests use only
     * indexes 0 and 1.
     */
    private UDiagram diagram;

    /**
     * Table found in the Alias tab by the setup and read by every helper.
     */
    private AliasTable table;

    /**
     * Runs once for the class, so all tests share one wired application while each opens its own
     * diagram.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void twoClassesAndTheAliasTab() throws Exception {
        // The setup runs on the event thread, and invokeAndWait returns only after both fields are
        // set.
        SwingUtilities.invokeAndWait(() -> {
            diagram = AppWiring.openNewClassDiagram(2);
            CreateProjectViewCommand views = new CreateProjectViewCommand();
            views.setProject(AppContext.projectManager.getProject());
            BaseApplication.getInstance().invokeCommand(views);
            JTabbedPane tabs = AppWiring.find(frame().getContentPane(), JTabbedPane.class);
            // Index 2 must be the Alias tab; the title assertion makes a changed tab order fail
            // here rather than in the find below.
            tabs.setSelectedIndex(2);
            assertEquals("Alias", tabs.getTitleAt(2));
            table = AppWiring.find((Container) tabs.getSelectedComponent(), AliasTable.class);
        });
    }

    @Test
    void aliasesTypedInTheCellsAreShownByTheBoxesAndTheTreeOnceTheViewMenuChoosesThem()
            throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Column 2 holds the alias that AliasNames.getAlias1 reads back, as the next assertion
            // checks.
            type(row(box(0).getModel()), 2, "Kunde");
            type(row(box(1).getModel()), 2, "Auftrag");
            assertEquals("Kunde", AliasNames.getAlias1(box(0).getModel()));
            assertEquals("Auftrag", table.getValueAt(row(box(1).getModel()), 2));
            // Until a menu item is chosen, the label still shows the element's name, even though
            // an alias is set.
            assertEquals(box(0).getModel().getNameString(), box(0).getLabel());

            // After item 1 the labels show the first alias, as the assertions below expect.
            showNamesAs(1);
            assertEquals("Kunde", box(0).getLabel());
            assertEquals("Auftrag", box(1).getLabel());
            List<String> tree = SetAliasCommandTest.treeTexts();
            assertTrue(tree.contains("Kunde") && tree.contains("Auftrag"), tree.toString());
            JTree jtree = AppContext.viewManager.getProjectTreeView().getHost().getComponent();
            int row = tree.indexOf("Auftrag");
            // The renderer's preferred width must equal the row's bounds, so the tree's rows were
            // laid out again for the alias text rather than keeping the widths of the names.
            Component label = jtree.getCellRenderer().getTreeCellRendererComponent(jtree,
                jtree.getPathForRow(row).getLastPathComponent(), false, false, true, row, false);
            assertEquals(label.getPreferredSize().width, jtree.getRowBounds(row).width);
        });
    }

    @Test
    void theBoxShowsTheAliasesOfItsAttributesAndOperations() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UClassifier type = addAttributeAndOperation();
            // Features have rows of their own; index 1 of an attribute's or operation's info holds
            // the text shown for its name.
            type(row((UModelElement) type.getStructuralFeatures().get(0)), 2, "Alter");
            type(row((UModelElement) type.getBehavioralFeatures().get(0)), 2, "zahlen");
            showNamesAs(1);
            IClassifierPresentation shown = (IClassifierPresentation) box(0);
            assertEquals("Alter", ((String[]) shown.getAttributeInfos().get(0))[1]);
            assertEquals("zahlen", ((List) shown.getOperationInfos().get(0)).get(1));
        });
    }

    @Test
    void aliasesTypedWhileTheViewShowsThemAreDrawnByTheBoxAtOnce() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UClassifier type = addAttributeAndOperation();
            showNamesAs(1);
            // The second alias typed replaces the first on the canvas, so the label texts must
            // contain "Kundin".
            type(row(type), 2, "Kunde");
            type(row(type), 2, "Kundin");
            type(row((UModelElement) type.getStructuralFeatures().get(0)), 2, "Alter");
            List<String> shown = new ArrayList<>();
            // Only the canvas's ActionLabel nodes carry text. The attribute's label has more text
            // than the alias, so it is matched with contains.
            for (Object node : AppContext.viewManager.getCurrentDiagramView().getCanvas()
                    .getNodes()) {
                if (node instanceof ActionLabel) {
                    shown.add(((ActionLabel) node).getText());
                }
            }
            assertTrue(shown.contains("Kundin"), shown.toString());
            assertTrue(shown.stream().anyMatch(text -> text.contains("Alter")), shown.toString());
        });
    }

    @Test
    void aRowFilteredByItsNameStaysWhenItsAliasIsTypedWhileTheViewShowsAliases()
            throws Exception {
        // The name is read first, so the dialog opened by the button can be answered with it and
        // OK. The row must then still be found by row() after its alias is typed; row() throws an
        // AssertionError for a row that is gone.
        String name = box(0).getModel().getNameString();
        AppWiring.responding(pane -> {
            pane.setInputValue(name);
            return JOptionPane.OK_OPTION;
        }, () -> {
            showNamesAs(1);
            // Three parents up from the table (its viewport, its scroll pane, then their
            // container) holds the check box and the button.
            JCheckBox check = AppWiring.find(table.getParent().getParent().getParent(),
                JCheckBox.class);
            AppWiring.find(check.getParent(), JButton.class).doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            type(row(box(0).getModel()), 2, "Kunde");
            assertEquals("Kunde", table.getValueAt(row(box(0).getModel()), 2));
        });
    }

    @Test
    void theBoxShowsTheAliasesOfTheTypesOfItsAttributesAndOperations() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UClassifier type = addAttributeAndOperation();
            String other = box(1).getModel().getNameString();
            // The texts type the attribute, the parameter and the return value with the second
            // class, whose alias is set next.
            rename((UModelElement) type.getStructuralFeatures().get(0), "a : " + other);
            rename((UModelElement) type.getBehavioralFeatures().get(0),
                "f(p : " + other + ") : " + other);
            type(row(box(1).getModel()), 2, "Auftrag");
            showNamesAs(1);
            IClassifierPresentation shown = (IClassifierPresentation) box(0);
            // Index 2 of the attribute info holds its type; in the operation info, index 2 holds
            // the parameters and index 3 the returned type.
            assertEquals("Auftrag", ((String[]) shown.getAttributeInfos().get(0))[2]);
            assertEquals("p : Auftrag", ((List) shown.getOperationInfos().get(0)).get(2));
            assertEquals("Auftrag", ((List) shown.getOperationInfos().get(0)).get(3));
            // The rows are edited from the names: Enter with nothing typed changes nothing.
            for (Object feature : List.of(type.getStructuralFeatures().get(0),
                    type.getBehavioralFeatures().get(0))) {
                // Editing in place and pressing Enter with nothing typed must keep the types
                // pointing at the second class and not turn them into a class named after the
                // alias.
                AppWiring.typeInPlace(label -> label.getUserData() instanceof NodeUserData
                    && ((NodeUserData) label.getUserData()).getElement() == feature, null);
            }
            assertSame(box(1).getModel(),
                ((UStructuralFeature) type.getStructuralFeatures().get(0)).getType());
            for (Object p : ((UOperation) type.getBehavioralFeatures().get(0)).getParameters()) {
                assertSame(box(1).getModel(), ((UParameter) p).getType());
            }
        });
    }

    /** Adds an attribute and an operation to the first class, as its popup does. */
    private UClassifier addAttributeAndOperation() {
        AppContext.viewManager.getCurrentDiagramView().selectPresentation(box(0));
        // With the first box selected, both commands act on its class, as its popup would.
        for (String add : new String[] {"CreateAttribute", "CreateMethod"}) {
            BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                ActionEvent.ACTION_PERFORMED, add, null, 0));
        }
        return (UClassifier) box(0).getModel();
    }

    /** Sets the text of the element's row as the row edited in place sets it. */
    private static void rename(UModelElement element, String text) {
        // Goes through the same command as an in-place edit, so the text is parsed into name and
        // types.
        ModifyNameCommand command = new ModifyNameCommand();
        command.setModelElement(element);
        command.setName2(text);
        BaseApplication.getInstance().invokeCommand(command);
    }

    @Test
    void onlyTheAliasColumnsAreEdited() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Column 0 holds the row's NodeUserData and column 1 the element kind; both are
            // read-only, while the alias columns are editable.
            int row = row(box(0).getModel());
            assertFalse(table.isCellEditable(row, 0));
            assertFalse(table.isCellEditable(row, 1));
            assertEquals("class", table.getValueAt(row, 1));
            assertTrue(table.isCellEditable(row, 3));
        });
    }

    @Test
    void theCheckSelectsTheElementsSelectedOnTheDiagram() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(box(1));
            JCheckBox check = AppWiring.find(table.getParent().getParent().getParent(),
                JCheckBox.class);
            // Unchecking first lets doClick turn the check on through its action, so from then on
            // the table's selection follows the diagram's.
            check.setSelected(false);
            check.doClick();
            assertArrayEquals(new int[] {row(box(1).getModel())}, table.getSelectedRows());
            AppContext.viewManager.getCurrentDiagramView().clearSelection();
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(box(0));
            assertArrayEquals(new int[] {row(box(0).getModel())}, table.getSelectedRows());
            assertTrue(AppContext.viewManager.getDiagramEditor().getActiveView() instanceof DiagramView);
            showNamesAs(1); // a change of the model, which builds the rows again
            // The selection must survive the rows being built again.
            assertArrayEquals(new int[] {row(box(0).getModel())}, table.getSelectedRows());
        });
    }

    /** Chooses the item of View > Show Names As. */
    private void showNamesAs(int item) {
        // The menu is found by its resource key, and the item's action command is sent as a
        // CommandEvent, as choosing the item would.
        JMenu menu = (JMenu) ActionManager.findMenuItem(frame().getJMenuBar(),
            "managementview.menu.view.alias");
        BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
            ActionEvent.ACTION_PERFORMED, menu.getItem(item).getActionCommand(), null, 0));
    }

    /** Types the text into the cell as a user does: edit, type, Enter. */
    private void type(int row, int column, String text) {
        // editCellAt returns false for a cell that is not editable, so the assertion fails early;
        // stopCellEditing commits the text as Enter does.
        assertTrue(table.editCellAt(row, column));
        ((JTextComponent) table.getEditorComponent()).setText(text);
        table.getCellEditor().stopCellEditing();
    }

    /**
     * A linear scan that matches rows by the element in column 0 and throws an AssertionError when
     * no row is found.
     */
    private int row(UModelElement element) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (((NodeUserData) table.getValueAt(row, 0)).getElement() == element) {
                return row;
            }
        }
        throw new AssertionError("no row of " + element.getNameString());
    }

    private ILabelPresentation box(int i) {
        return (ILabelPresentation) diagram.getPresentations().get(i);
    }

    private static JFrame frame() {
        return (JFrame) AppContext.viewManager.getMainWindow().getFrame();
    }

    @Test
    void theCheckSelectsTheRowOfTheMindMapTopicSelectedAlone() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The tree's first row is selected before the command that builds a mind map from the
            // project.
            AppContext.projectView.getHost().getComponent().setSelectionRow(0);
            BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                ActionEvent.ACTION_PERFORMED, "CreateMindMapDiagramFromPrj", null, 0));
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            IMMTopicPresentation root = ((UMindMapDiagram) editor.getDiagram()).getRoot();
            editor.selectPresentation(root);
            BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                ActionEvent.ACTION_PERFORMED, "CreateMMTopic", null, 0));
            editor.clearSelection();
            // setSelected without a click; the root is then selected alone after the new topic, so
            // exactly one row, the root's, must be selected.
            AppWiring.find(table.getParent().getParent().getParent(), JCheckBox.class)
                .setSelected(true);
            editor.selectPresentation(root);
            int[] rows = table.getSelectedRows();
            assertEquals(1, rows.length);
            assertSame(root, ((NodeUserData) table.getValueAt(rows[0], 0)).getPresentation());
        });
    }
}
