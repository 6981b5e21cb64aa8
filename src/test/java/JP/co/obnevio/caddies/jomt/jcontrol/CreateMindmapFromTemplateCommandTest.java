/*
 * Drives the Diagram menu's template commands against a new project whose model is selected in the
 * tree. The chooser form and the "%path" form are both covered, and the test checks the mind map
 * made, the recent-templates list and the rebuilt menu. It also covers a template file with no
 * mind map and the applied style given only to templates of model version 19 or below. The new
 * style template dialog is checked on its own, then driven end to end by a Swing timer that
 * answers the modal dialogs while a style template is made, applied and offered under Change
 * Template. Every test shares the temp folder and starts from the fresh project set up in
 * newProjectWithTheModelSelected.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.SampleProjects;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.Template;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramStateUtil;
import unnamed.DiagramView;
import unnamed.Menu;
import unnamed.MenuItemImpl;
import unnamed.MenuItemFactory;
import unnamed.MenuItemList;
import unnamed.MindmapTemplateMenuUpdater;
import unnamed.ModelDocument;
import unnamed.NewMindmapStyleTemplateDialog;
import unnamed.PopupMenu;
import unnamed.ProjectManager;
import unnamed.SwingMenuAdapter;

/**
 * A mind map made from a template project file, run as the Diagram menu's entries run it
 * ("CreateMindmapFromTemplate" with a chooser, "CreateMindmapFromTemplate%path" for a recent
 * template), with the model selected in the tree; the template used becomes the first of the
 * Diagram menu's recent templates. Then the rules it rests on: a file without a mind map, the
 * style upgrade of old templates, and the names the new style template dialog takes; a style
 * template made in the mind map's style template chooser, applied and listed under Change
 * Template.
 */
public class CreateMindmapFromTemplateCommandTest {

    /**
     * All tests share this one folder for the class, and shippedTemplate copies into it under
     * fixed names, so each name can be used only once per run.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProjectWithTheModelSelected() throws Exception {
        // Each test starts from a new project, and the first tree row is then selected so the
        // template commands have a model to act on.
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = AppContext.projectView.getHost().getComponent();
            tree.setSelectionRow(0);
        });
    }

    @Test
    void theShippedTemplateGivesAMindMapAndIsListedInTheDiagramMenuUntilUndone()
            throws Exception {
        File template = shippedTemplate("MindMap.jude");
        String path = template.getAbsolutePath();
        // The Diagram menu's "Mind Map from Template..." shows a chooser; the name is chosen
        // without its extension, which is added.
        File chosen = new File(path.substring(0, path.length() - ".jude".length()));
        // choosing answers the command's file chooser with chosen while the block runs.
        List<String> messages = AppWiring.choosing(chosen, () -> {
            UModel model = ProjectManager.getCurrentModel();
            run("CreateMindmapFromTemplate");
            UMindMapDiagram map = findMindMap(model);
            assertEquals("MindMap", map.getDiagramType());
            // The template's mind map is named "MindMap"; the project's counter follows it.
            assertEquals("MindMap0", map.getNameString());
            assertSame(map, AppContext.viewManager.getCurrentDiagramView().getDiagram());
            IMMTopicPresentation root = map.getRoot();
            assertTrue(root.isRoot());
            assertEquals(List.of(root), map.getPresentations());
            // The template just used must be at index 0 of the recent templates.
            assertEquals(path, AppContext.projectManager.getRecentTemplates().get(0));
            // The template work folder becomes the folder of the chosen file, the test's temp
            // folder.
            assertEquals(dir.toFile().getAbsolutePath(), AppContext.getTemplateWorkDir());

            // The Diagram menu is rebuilt from the recent templates.
            new MindmapTemplateMenuUpdater().updateMenu();
            // The sub menu's first child is the entry for the most recent template.
            JMenuItem first = ((MenuItemImpl) recentTemplatesMenu().getChildren()[0]).getItem();
            // The entry is labelled "1 " plus the path, takes '1' as its mnemonic, and carries the
            // path after '%' in its action command.
            assertEquals("1 " + path, first.getText());
            assertEquals("CreateMindmapFromTemplate%" + path, first.getActionCommand());
            assertEquals('1', first.getMnemonic());

            AppContext.projectManager.getProject().doc.undo();
            // findMindMap returns null once the undo has removed the diagram.
            assertNull(findMindMap(model));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aProjectFileWithoutAMindMapIsReportedAndAddsNothing() throws Exception {
        File plain = dir.resolve("plain.jude").toFile();
        List<String> messages = AppWiring.answering(() -> {
            Project project = new Project();
            // A project with a default model but no mind map, saved as a template file.
            project.createDefaultModel(false, true);
            try {
                project.doc.saveAs(plain.getAbsolutePath());
            } catch (Exception e) {
                // The checked exception from saveAs is rethrown as an unchecked one so the block
                // can throw it.
                throw new IllegalStateException(e);
            }
            // The "%path" form opens the file directly, with no chooser.
            run("CreateMindmapFromTemplate%" + plain.getAbsolutePath());
            assertNull(findMindMap(ProjectManager.getCurrentModel()));
            // A file that fails as a template is not added to the recent templates.
            assertFalse(AppContext.projectManager.getRecentTemplates()
                .contains(plain.getAbsolutePath()));
        });
        // Exactly one message is raised, the report that no mind map was found.
        assertEquals(List.of("The template does not contain a mind map."), messages);
    }

    @Test
    void onlyATemplateOfModelVersion19OrBelowTakesTheAppliedStyle() throws Exception {
        File current = shippedTemplate("current.jude");
        // The shipped template written again as a file of model version 19.
        File old = dir.resolve("old.jude").toFile();
        // The shipped template is loaded and written again as model version 19, so the two files
        // differ only in that version.
        SampleProjects.writeAsModelVersion(new ModelDocument().load(current.getPath()), 19, old);
        List<String> messages = AppWiring.answering(() -> {
            // The applied style is "basic", the built-in template lists only "edge_style", and
            // basic's value for it is "bezier"; an upgraded template should therefore end with
            // "bezier".
            AppContext.properties.setProperty("mindmap_style.applied", "basic");
            AppContext.properties.setProperty("mindmap_style.built_in.template", "edge_style");
            AppContext.properties.setProperty("basic.edge_style", "bezier");
            try {
                UModel model = ProjectManager.getCurrentModel();
                run("CreateMindmapFromTemplate%" + current.getPath());
                UDiagramImp fromCurrent = (UDiagramImp) findMindMap(model);
                // A current-version template keeps its own style: it has no entry for
                // "edge_style".
                assertNull(fromCurrent.getStyleMapFromKey("edge_style"));
                // The undo removes the first map, so findMindMap next sees only the map made from
                // the old file.
                AppContext.projectManager.getProject().doc.undo();

                run("CreateMindmapFromTemplate%" + old.getPath());
                UDiagramImp fromOld = (UDiagramImp) findMindMap(model);
                assertEquals("bezier", fromOld.getStyleMapFromKey("edge_style"));
            } finally {
                // Only the template list override is removed here; the other two properties stay
                // as set.
                AppContext.properties.remove("mindmap_style.built_in.template");
            }
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aNewStyleTemplateTakesOnlyAnUnusedNameAndStartsFromTheAppliedStyle()
            throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AppContext.properties.setProperty("mindmap_style.applied", "basic");
            // The dialog receives every existing style template, whose names it must refuse.
            NewMindmapStyleTemplateDialog dialog = new NewMindmapStyleTemplateDialog(null,
                MindmapStyleTemplate.getAllTemplates());
            JTextField name = (JTextField) find(dialog, c -> c instanceof JTextField);
            JButton ok = (JButton) find(dialog,
                c -> c instanceof JButton && "OK".equals(((JButton) c).getActionCommand()));
            // An empty name leaves OK disabled, a taken name such as "basic" keeps it disabled,
            // and the unused "Plan" enables it.
            type(name, "");
            assertFalse(ok.isEnabled());
            type(name, "basic");
            assertFalse(ok.isEnabled());
            type(name, "Plan");
            assertTrue(ok.isEnabled());
            ok.doClick();
            assertTrue(dialog.isConfirmed());
            // The result holds the new name at index 0 and the template it starts from at index 1,
            // which is the applied "basic".
            assertEquals("Plan", dialog.getResult()[0]);
            assertEquals("basic", ((Template) dialog.getResult()[1]).getName());
            dialog.dispose();
        });
    }

    @Test
    void aStyleTemplateMadeInTheChooserIsAppliedAndListedUnderChangeTemplate() throws Exception {
        // The localized title also labels the chooser's button that opens the new style template
        // dialog, which is how that button is found below.
        String newStyle = NewMindmapStyleTemplateDialog.localizeText(
            "ui.new_mindmap_style_template_dialog.title");
        // The chooser's button makes "Plan"; the chooser is then answered with OK.
        Timer driver = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof NewMindmapStyleTemplateDialog && w.isVisible()) {
                    type((JTextField) find((Container) w, c -> c instanceof JTextField), "Plan");
                    ((JButton) find((Container) w, c -> c instanceof JButton
                        && "OK".equals(((JButton) c).getActionCommand()))).doClick();
                } else if (w instanceof JDialog && w.isVisible()
                        && find((Container) w, c -> c instanceof JList) != null) {
                    JList list = (JList) find((Container) w, c -> c instanceof JList);
                    // The test takes a list of two entries to mean "Plan" has been added, so the
                    // chooser is confirmed with OK; before that, its new-style button is pressed.
                    if (list.getModel().getSize() == 2) {
                        ((JOptionPane) find((Container) w, c -> c instanceof JOptionPane))
                            .setValue(JOptionPane.OK_OPTION);
                    } else {
                        // The click is deferred so that the modal dialog it opens is not started
                        // from inside this timer tick.
                        SwingUtilities.invokeLater(((JButton) find((Container) w,
                            c -> c instanceof JButton && newStyle.equals(((JButton) c).getText())))
                            ::doClick);
                    }
                }
            }
        });
        driver.start();
        SwingUtilities.invokeAndWait(() -> {
            // With basic's line type set to "linear", both the new map and the "Plan" copied from
            // basic start with "linear".
            AppContext.properties.setProperty("basic.line.type", "linear");
            try {
                run("CreateMindMapDiagramFromPrj");
                DiagramView view = AppContext.viewManager.getCurrentDiagramView();
                UDiagramImp map = (UDiagramImp) view.getDiagram();
                // ApplyTemplateFromDgm opens the chooser that the timer drives; it returns once
                // "Plan" has been made and applied.
                run("ApplyTemplateFromDgm");
                // "Plan" holds the values of the template it was made from.
                for (String property : DiagramStateUtil.getInstance().getTemplateItems(
                        "mindmap_style.built_in.template")) {
                    assertEquals(AppContext.properties.getStringWithDefault("basic." + property),
                        AppContext.properties.getStringWithDefault("Plan." + property));
                }
                assertEquals("linear", map.getStyleMapFromKey("line.type"));

                // Basic changes after "Plan" was copied from it, so applying basic from the menu
                // must show "bezier" where "Plan" gave "linear".
                AppContext.properties.setProperty("basic.line.type", "bezier");
                PopupMenu popup = view.getPopupMenu("diagramview.popupmenu.mindmap.diagram_popup");
                view.addMindmapTemplateItems(popup);
                JMenu change = (JMenu) MenuItemFactory.findMenuItem(((JPopupMenu) ((SwingMenuAdapter)
                    popup).getPopupComponent()).getSubElements(),
                    "diagramview.popupmenu.mindmap_change_template");
                // Item 1 is "Plan", and item 0, clicked next, applies basic.
                assertEquals("Plan", change.getItem(1).getText());
                change.getItem(0).doClick();
                assertEquals("bezier", map.getStyleMapFromKey("line.type"));
            } finally {
                AppContext.properties.remove("basic.line.type");
                // The stored template entry is emptied so later tests do not see the style
                // template this test made.
                AppContext.properties.setProperty("mindmap_style.template.0", "");
            }
        });
        // The timer is stopped only after every dialog has closed.
        driver.stop();
    }

    /*
     * A copy of the template that ships with the program, in the test's folder.
     */
    private static File shippedTemplate(String name) throws Exception {
        // The copy takes the given name, but its contents always come from the shipped
        // MindMap.jude resource.
        File copy = dir.resolve(name).toFile();
        try (InputStream in = CreateMindmapFromTemplateCommandTest.class.getResourceAsStream(
                "/JP/co/obnevio/caddies/jomt/resource/template/MindMap.jude")) {
            // Files.copy with no options throws if the copy already exists, hence one name per
            // test.
            Files.copy(in, copy.toPath());
        }
        return copy;
    }

    /**
     * Issues the command by its action command string, as a menu entry would, with the view
     * manager as the event source.
     */
    private static void run(String command) {
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    private static UMindMapDiagram findMindMap(UModel model) {
        // Returns the first mind map owned by the model, or null when there is none, which is how
        // undos are confirmed.
        for (Object owned : model.getAllOwnedElements()) {
            if (owned instanceof UMindMapDiagram) {
                return (UMindMapDiagram) owned;
            }
        }
        return null;
    }

    /*
     * The sub menu of the Diagram menu that lists the recent templates.
     */
    private static MenuItemImpl recentTemplatesMenu() {
        MenuItemList menus = AppContext.viewManager.getProjectDocument().getMenuItems();
        for (int i = 0; i < menus.size(); i++) {
            Menu menu = menus.get(i);
            if ("managementview.menu.diagram".equals(menu.getName())) {
                // Item 1 of the Diagram menu, found by its name key, is taken to be the
                // recent-templates sub menu.
                return (MenuItemImpl) menu.getItem(1);
            }
        }
        throw new AssertionError("no Diagram menu");
    }

    /*
     * Types the text as the user does: the field's key listeners hear the key come up.
     */
    private static void type(JTextField field, String text) {
        // setText on its own reaches no key listener, so a listener that checks the text on key
        // release would not react.
        field.setText(text);
        // The key event names no particular key, because only the release itself matters to the
        // listeners.
        KeyEvent up = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED,
            KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : field.getKeyListeners()) {
            listener.keyReleased(up);
        }
    }

    /*
     * The first component in the container that passes the test, depth first.
     */
    private static Component find(Container container, Predicate<Component> test) {
        // Search is depth first: a passing child is returned before its own children are searched,
        // and null means nothing passed.
        for (Component child : container.getComponents()) {
            if (test.test(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
