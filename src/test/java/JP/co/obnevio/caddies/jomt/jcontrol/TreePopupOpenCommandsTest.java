/*
 * Drives the project tree's popup menus as a user does. rightClick dispatches a button-3 press and
 * release on an element's node and takes the popup from MenuSelectionManager; click hides that
 * popup and fires the item found by its text. Commands are run by name through run.
 * newProjectWithAClass builds the usual fixture: a class on the new project's class diagram, with
 * that diagram's editor open. Each test body runs inside AppWiring.answering, and the list of
 * message texts it returns is asserted to be empty or to hold the expected text.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.EditorHost;
import unnamed.ModelTableEditor;
import unnamed.ProjectManager;
import unnamed.TreeExpander;

/**
 * The project tree's popups, right-clicked as a user does: a class's Show in Diagram
 * opens the diagram showing it, a package's Open All Diagrams opens its diagrams, and Open
 * Table Editor opens the table of what the element owns; a class on no diagram has no Show in
 * Diagram. The hyperlinks added on a class's box are opened from its Open Hyperlink submenu.
 * A node's popup duplicates it; a class's adds a mind map to it. A use case's adds its
 * description, which its node opens in a table whose entries are written to the use case, and
 * which closes when Undo takes the description.
 */
public class TreePopupOpenCommandsTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        // Wiring and the propagator are installed once, before the first project is made.
        AppWiring.installChangesPropagator();
    }

    /** A new project, whose File > New asks nothing, for each test to begin with. */
    @BeforeEach
    void newProject() throws Exception {
        // Runs before every test, so each test starts from its own new project.
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
    }

    @Test
    void theTreePopupsOpenTheDiagramOfAClassAllDiagramsAndTheTableEditor() throws Exception {
        AppWiring.answering(() -> {
            UDiagram diagram = newProjectWithAClass();
            IUPresentation box = (IUPresentation) diagram.getPresentations().get(0);
            // The diagram's view is closed first, so Show in Diagram has to open it again rather
            // than find it open.
            AppContext.viewManager.getCurrentDiagramView().close();
            assertNull(AppContext.viewManager.getCurrentDiagramView());

            click(rightClick(box.getModel()), "Show in Diagram");
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            assertSame(diagram, view.getDiagram());

            // The view is closed again, so the next assertion shows that Open All Diagrams opened
            // it.
            view.close();
            click(rightClick(ProjectManager.getCurrentModel()), "Open All Diagrams");
            assertSame(diagram, AppContext.viewManager.getCurrentDiagramView().getDiagram());

            click(rightClick(ProjectManager.getCurrentModel()), "Open Table Editor");
            // Counts the open editors that are ModelTableEditor instances; exactly one means the
            // table editor opened once.
            long tables = AppContext.viewManager.getEditors().stream()
                .filter(e -> e instanceof ModelTableEditor).count();
            assertEquals(1, tables);
        });
    }

    @Test
    void showInDiagramRestoresTheDiagramsIconifiedEditor() throws Exception {
        AppWiring.answering(() -> {
            IUPresentation box = (IUPresentation) newProjectWithAClass().getPresentations().get(0);
            // The selected frame here is the editor that newProjectWithAClass opened last.
            JInternalFrame frame = AppContext.viewManager.getProjectDocument().getDesktopPane()
                .getSelectedFrame();
            try {
                // setIcon declares PropertyVetoException, which the lambda cannot throw, so it is
                // rethrown unchecked.
                frame.setIcon(true);
            } catch (java.beans.PropertyVetoException e) {
                throw new IllegalStateException(e);
            }
            click(rightClick(box.getModel()), "Show in Diagram");
            assertFalse(frame.isIcon());
        });
    }

    @Test
    void aPackagesTreePopupHasNoAddModelAsAModelsHas() throws Exception {
        AppWiring.answering(() -> {
            // Add Package leaves the new package selected in the project view, and the next line
            // reads it from there.
            click(rightClick(ProjectManager.getCurrentModel()), "Add Package");
            JPopupMenu popup = rightClick(AppContext.projectView.getSelectedModel());
            // The popup is only inspected, so it is hidden before the next right-click opens
            // another.
            popup.setVisible(false);
            assertNull(byText(popup, "Add Model"));
            assertNotNull(byText(popup, "Add Subsystem"));
            popup = rightClick(ProjectManager.getCurrentModel());
            popup.setVisible(false);
            assertNotNull(byText(popup, "Add Model"));
        });
    }

    @Test
    void aClassOnNoDiagramHasNoShowInDiagram() throws Exception {
        AppWiring.answering(() -> {
            UDiagram diagram = newProjectWithAClass();
            IUPresentation box = (IUPresentation) diagram.getPresentations().get(0);
            UModelElement model = box.getModel();
            // With the box selected, DeleteFromDgm takes the class off the diagram and leaves it
            // in the model with no presentations.
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(box);
            run("DeleteFromDgm");
            assertTrue(model.getPresentations().isEmpty());
            assertNull(byText(rightClick(model), "Show in Diagram"));
        });
    }

    @Test
    void aClassesHyperlinkIsOpenedFromItsTreePopup() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UDiagram diagram = newProjectWithAClass();
            IUPresentation box = (IUPresentation) diagram.getPresentations().get(0);
            AddHyperlinkCommand add = new AddHyperlinkCommand(); // as the box's hyperlink editor
            add.setTarget(box);
            // The file does not exist, so opening the link is expected to show exactly the message
            // asserted after the block.
            add.setHyperlink(AddHyperlinkCommand.createFileHyperlink("missing.txt"));
            BaseApplication.getInstance().invokeCommand(add);
            JPopupMenu popup = rightClick(box.getModel());
            JMenu open = (JMenu) byText(popup, "Open Hyperlink");
            popup.setVisible(false);
            // The submenu is expected to hold one item per hyperlink, labelled with the file name.
            assertEquals("missing.txt", open.getItem(0).getText());
            open.getItem(0).doClick();
        });
        assertEquals(List.of("The file could not be opened."), messages);
    }

    @Test
    void aNodesTreePopupDuplicatesIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            // Add Node leaves the new node selected, and each next line reads from that selection.
            click(rightClick(ProjectManager.getCurrentModel()), "Add Node");
            UModelElement node = AppContext.projectView.getSelectedModel();
            click(rightClick(node), "Duplicate");
            UModelElement copy = AppContext.projectView.getSelectedModel();
            assertTrue(copy instanceof UNode);
            // The copy is expected to be named after the original with "_0" appended, for example
            // "Node0" becomes "Node0_0".
            assertEquals(node.getNameString() + "_0", copy.getNameString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aClassesTreePopupAddsAMindMapToIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            // The model of the diagram's first presentation, which is the class just placed.
            UModelElement model = (UModelElement) newProjectWithAClass().getPresentations()
                .stream().map(p -> ((IUPresentation) p).getModel()).findFirst().get();
            click(rightClick(model), "Add Mind Map Diagram");
            UDiagram map = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            assertTrue(map instanceof UMindMapDiagram);
            assertSame(model, map.getNamespace());

            // The root's node selected, then the class shown by the property view (as its
            // New button shows what it makes): the root's popup adds to the root.
            rightClick(ProjectManager.getCurrentModel()).setVisible(false);
            OpenPropertyViewCommand show = new OpenPropertyViewCommand();
            show.setModelElement(model);
            BaseApplication.getInstance().invokeCommand(show);
            JPopupMenu popup = rightClick(ProjectManager.getCurrentModel());
            JMenu add = (JMenu) byText(popup, "Add Diagram");
            popup.setVisible(false);
            ((JMenuItem) add.getMenuComponent(add.getMenuComponentCount() - 1)).doClick();
            assertSame(ProjectManager.getCurrentModel(),
                AppContext.viewManager.getCurrentDiagramView().getDiagram().getNamespace());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aUseCasesTreePopupAddsItsDescriptionEditedInItsTableUndoneAndSaved(@TempDir Path dir)
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateUseCaseDiagramFromPrj");
            run("CreateUseCase");
            UModelElement useCase = ((IUPresentation) AppContext.viewManager
                .getCurrentDiagramView().getDiagram().getPresentations().get(0)).getModel();
            click(rightClick(useCase), "Add Use Case Description");
            JPopupMenu popup = rightClick(useCase);
            popup.setVisible(false);
            // Once the use case has a description, its popup no longer offers to add one.
            assertNull(byText(popup, "Add Use Case Description"));

            JTable table = openDescription(useCase);
            // Row 0 of the description table is the Summary entry; column 1 holds the values.
            assertEquals("Summary", table.getValueAt(0, 0));
            Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(new StringSelection("Buys"), null);
            // Cell (0,1) is selected and put in edit, so the Paste command inserts the clipboard's
            // "Buys" into the open editor. stopCellEditing then writes the text to the table.
            table.changeSelection(0, 1, false, false);
            table.editCellAt(0, 1);
            run("Paste"); // Edit > Paste, into the text being edited
            table.getCellEditor().stopCellEditing();
            table.editCellAt(1, 1);
            ((JComboBox) table.getEditorComponent()).setSelectedItem("User goal");
            assertEquals("User goal", table.getValueAt(1, 1));
            JTree tree = AppContext.projectView.getHost().getComponent();
            // Renders the use case's tree row. Its fourth component is expected to carry an icon
            // once a description exists.
            JPanel row = (JPanel) tree.getCellRenderer().getTreeCellRendererComponent(tree,
                ((TreeExpander) tree.getModel()).findElementNode(useCase), false, true, false, 0,
                false);
            assertNotNull(((JLabel) row.getComponent(3)).getIcon());

            // Undo takes back only the last change, the combo value, so row 0 keeps "Buys".
            AppContext.projectManager.getProject().doc.undo();
            assertEquals("", table.getValueAt(1, 1));
            assertEquals("Buys", table.getValueAt(0, 1));
            // Redo brings "User goal" back before the project is saved, so both values must
            // survive the reload.
            AppContext.projectManager.getProject().doc.redo();
            // The project is saved to a temp file, closed and reopened, so the old use case object
            // no longer belongs to it. The use case is looked up again by name.
            AppWiring.saveCloseAndReopen(dir.resolve("uc.jude").toFile());
            table = openDescription(AppWiring.findOwned(useCase.getNameString()));
            assertEquals("Buys", table.getValueAt(0, 1));
            assertEquals("User goal", table.getValueAt(1, 1));
            // Row 2 was never edited, so it is expected to come back empty.
            assertEquals("", table.getValueAt(2, 1));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theDescriptionEditorClosesWhenUndoTakesTheDescription() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            run("CreateUseCaseDiagramFromPrj");
            run("CreateUseCase");
            UModelElement useCase = ((IUPresentation) AppContext.viewManager
                .getCurrentDiagramView().getDiagram().getPresentations().get(0)).getModel();
            click(rightClick(useCase), "Add Use Case Description");
            openDescription(useCase);
            // The active editor is the description table just opened; its identity is kept to
            // check it is gone after Undo.
            Object editor = AppContext.viewManager.getActiveEditor();
            run("Undo");
            assertFalse(AppContext.viewManager.getEditors().contains(editor));
        }));
    }

    /*
     * Double-clicks the use case's description node in the project tree and returns the table
     * of the description opened.
     */
    private static JTable openDescription(UModelElement useCase) {
        JTree tree = AppContext.projectView.getHost().getComponent();
        // Takes the use case node's first leaf as the description's node.
        TreePath path = new TreePath(((TreeExpander) tree.getModel()).findElementNode(useCase)
            .getFirstLeaf().getPath());
        // The parent is expanded first because getPathBounds returns null for a node that is not
        // visible.
        tree.expandPath(path.getParentPath());
        Rectangle bounds = tree.getPathBounds(path);
        // A click count of 2 makes this a double-click, 2 pixels inside the row's top-left corner.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED,
            System.currentTimeMillis(), 0, bounds.x + 2, bounds.y + 2, 2, false,
            MouseEvent.BUTTON1));
        return ((EditorHost) AppContext.viewManager.getActiveEditor()).getEditorTable();
    }

    /*
     * File > New, then a class placed on the new project's class diagram.
     */
    private static UDiagram newProjectWithAClass() {
        // A second File > New, on top of the one each test starts from.
        run("CreateNewPrjSeq");
        UDiagram diagram = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
        // The diagram's editor is opened so that CreateEntityClass places the class on this
        // diagram.
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setTarget(diagram);
        BaseApplication.getInstance().invokeCommand(open);
        run("CreateEntityClass");
        return diagram;
    }

    private static void run(String name) {
        // The command name goes in as the event's action command, as a menu item would send it.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, name, null, 0));
    }

    /*
     * Right-clicks the element's node in the project tree and returns the popup shown.
     */
    static JPopupMenu rightClick(UModelElement element) {
        // Every element's node is expanded to and clicked the same way, 2 pixels inside its
        // bounds.
        JTree tree = AppContext.projectView.getHost().getComponent();
        TreePath path = new TreePath(((TreeExpander) tree.getModel()).findElementNode(element)
            .getPath());
        tree.expandPath(path.getParentPath());
        Rectangle bounds = tree.getPathBounds(path);
        // The selected path is cleared first, so the path read afterwards belongs to this popup
        // and not to one left over.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        // Both press and release are sent with the popup-trigger flag set, since Swing platforms
        // differ on which of the two opens a popup.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(),
                MouseEvent.BUTTON3_DOWN_MASK, bounds.x + 2, bounds.y + 2, 1, true,
                MouseEvent.BUTTON3));
        }
        MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
        // The first element of the selected path is the popup that was opened.
        return (JPopupMenu) shown[0];
    }

    private static JMenuItem byText(JPopupMenu popup, String text) {
        // Only the popup's top-level items are searched, not those inside submenus; a JMenu counts
        // as a JMenuItem and can be found by its own text.
        for (MenuElement element : popup.getSubElements()) {
            if (element instanceof JMenuItem && text.equals(((JMenuItem) element).getText())) {
                return (JMenuItem) element;
            }
        }
        // null means no item has that text, which tests use to assert that an entry is absent.
        return null;
    }

    private static void click(JPopupMenu popup, String text) {
        JMenuItem item = byText(popup, text);
        // The popup is hidden before the click. If no item matches, doClick on null throws and the
        // test fails.
        popup.setVisible(false);
        item.doClick();
    }
}
