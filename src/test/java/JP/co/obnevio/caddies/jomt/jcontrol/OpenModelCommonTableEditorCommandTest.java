/*
 * Runs OpenModelCommonTableEditorCommand directly with the ElementTable bundle, then inspects the
 * editors the view manager lists and the frames of the diagram area. Each test starts from a
 * project made by CreateNewPrjSeq, whose class diagram is kept in diagram. tableEditors keeps only
 * the ModelTableEditor instances, and frame returns the selected frame of the desktop pane.
 * Together they let the assertions find the editor that was just opened or brought to the front.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.ModelTableEditor;
import unnamed.ProjectManager;
import unnamed.TreeExpander;

/**
 * The table editor of a model element (OpenModelCommonTableEditor) opens in the diagram
 * area with a row for each element it owns, its columns read from the bundle it is given; an
 * element that has a table editor gets that one brought to the front.
 */
public class OpenModelCommonTableEditorCommandTest {

    /**
     * Given to the command as its argument; the column names such as Kind and alias1 are read from
     * it.
     */
    private static final String BUNDLE = "JP.co.obnevio.caddies.jomt.jcontrol.ElementTable";

    /**
     * Set again on the event thread before each test, to the class diagram of that test's new
     * project.
     */
    private UDiagram diagram;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @BeforeEach
    void newProject() throws Exception {
        // AppWiring.answering answers any dialog the new-project command shows.
        AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(new CommandEvent(
            AppContext.viewManager, ActionEvent.ACTION_PERFORMED, "CreateNewPrjSeq", null, 0)));
        SwingUtilities.invokeAndWait(
            () -> diagram = ProjectManager.findDiagram(ProjectManager.getCurrentModel()));
    }

    @Test
    void theModelSelectedInTheTreeOpensInATableOfWhatItOwns() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UModel model = ProjectManager.getCurrentModel();
            // Selects the model's node in the project tree. The later open(null) passes no
            // element, so the command takes the element from this selection.
            AppContext.viewManager.getProjectTreeView().getHost().getComponent()
                .setSelectionPath(new TreePath(((TreeExpander) AppContext.viewManager
                    .getProjectTreeView().getHost().getComponent().getModel())
                    .findElementNode(model).getPath()));
            open(null);

            assertEquals(1, tableEditors().size());
            ModelTableEditor editor = tableEditors().get(0);
            assertSame(model, editor.getModelElement());
            JInternalFrame frame = frame();
            assertEquals("Elements of " + model.getNameString(), frame.getTitle());
            // In front of the class diagram the new project opened, not behind it.
            assertEquals(0, AppContext.viewManager.getProjectDocument().getDesktopPane()
                .getIndexOf(frame));
            JTable table = AppWiring.find(frame, JTable.class);
            // Column 0 holds the name, column 1 the kind and column 2 the bundle's alias1 text.
            assertEquals("Kind", table.getColumnName(1));
            assertEquals("alias1", table.getColumnName(2));
            // At this point the model owns only the class diagram, so the table has a single row.
            assertEquals(1, table.getRowCount());
            assertEquals(diagram.getNameString(), table.getValueAt(0, 0));
            assertEquals("class diagram", table.getValueAt(0, 1));
        });
    }

    @Test
    void anElementWithATableEditorGetsItBroughtToTheFront() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            open(diagram);
            open(ProjectManager.getCurrentModel());
            // The third open names an element that already has an editor, so no third editor is
            // made; its frame becomes the selected one.
            open(diagram);
            assertEquals(2, tableEditors().size());
            assertSame(diagram, tableEditors().get(0).getModelElement());
            assertEquals("Elements of " + diagram.getNameString(), frame().getTitle());
            // An element owning nothing is its own row.
            assertEquals(1, AppWiring.find(frame(), JTable.class).getRowCount());
        });
    }

    @Test
    void theCollaborationBehindASequenceDiagramGetsNoRow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Row 0 is the tree's root. Selecting it gives the sequence-diagram command the
            // project as its target.
            AppContext.viewManager.getProjectTreeView().getHost().getComponent()
                .setSelectionRow(0);
            BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
                ActionEvent.ACTION_PERFORMED, "CreateSequenceDiagramFromPrj", null, 0));
            open(ProjectManager.getCurrentModel());
            // the class diagram and the sequence diagram, no nameless class
            assertEquals(2, AppWiring.find(frame(), JTable.class).getRowCount());
        });
    }

    @Test
    void aDiagramAddedWhileTheTableIsOpenIsShownInItAndARenameInItsTitle() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            open(ProjectManager.getCurrentModel());
            AppContext.viewManager.getProjectTreeView().getHost().getComponent()
                .setSelectionRow(0);
            BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
                ActionEvent.ACTION_PERFORMED, "CreateSequenceDiagramFromPrj", null, 0));
            // The only table in the diagram area is the one belonging to the model's editor.
            JTable table = AppWiring.find(
                AppContext.viewManager.getProjectDocument().getDesktopPane(), JTable.class);
            // Validating lays the table out again, so its height reflects the new row: 2 rows ×
            // row height.
            table.getParent().validate();
            assertEquals(2 * table.getRowHeight(), table.getHeight());
            // the model renamed, the window's title follows
            ModifyNameCommand rename = new ModifyNameCommand();
            rename.setModelElement(ProjectManager.getCurrentModel());
            rename.setName2("Shop");
            // The rename goes through invokeCommand like any other command, and the open window's
            // title is expected to follow it.
            BaseApplication.getInstance().invokeCommand(rename);
            String title = ((JInternalFrame) SwingUtilities.getAncestorOfClass(
                JInternalFrame.class, table)).getTitle();
            // The title had the form "Elements of <name>", so after the rename it ends in " Shop".
            assertTrue(title.endsWith(" Shop"), title);
        });
    }

    @Test
    void closingTheWindowEndsTheEditor() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            open(diagram);
            // Closes the frame as its close button does, which also removes the editor from the
            // view manager.
            frame().doDefaultCloseAction();
            assertEquals(0, tableEditors().size());
        });
    }

    private static void open(Object element) {
        OpenModelCommonTableEditorCommand command = new OpenModelCommonTableEditorCommand();
        command.setArgument(BUNDLE);
        // A null element leaves the choice to the tree selection, as the first test relies on.
        command.setSingleElement(element);
        BaseApplication.getInstance().invokeCommand(command);
    }

    private static List<ModelTableEditor> tableEditors() {
        // Built anew on each call, in the order getEditors returns, so the counts reflect the
        // current state.
        List<ModelTableEditor> found = new ArrayList<ModelTableEditor>();
        for (Object editor : AppContext.viewManager.getEditors()) {
            if (editor instanceof ModelTableEditor) {
                found.add((ModelTableEditor) editor);
            }
        }
        return found;
    }

    /** The selected window of the diagram area, at the front. */
    private static JInternalFrame frame() {
        return AppContext.viewManager.getProjectDocument().getDesktopPane().getSelectedFrame();
    }
}
