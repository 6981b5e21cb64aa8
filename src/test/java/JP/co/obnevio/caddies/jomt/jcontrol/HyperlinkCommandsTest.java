/*
 * Tests a class's hyperlinks and the diagram's own hyperlinks, which are added, listed in popups,
 * opened, undone and saved. Before each test, a new project is given a file path in a fresh
 * temporary folder, so relative links resolve from that folder. Its diagram editor is opened and
 * two classes are added with "CreateEntityClass". AppWiring.addingFile, addingUrl and answering
 * run each body while supplying the dialogs' answers, and return the messages shown.
 * DiagramPopupModeTest.rightClick opens a diagram popup at a point so its items can be clicked or
 * read.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramPopupModeTest;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.MenuItemFactory;
import unnamed.PopupMenu;
import unnamed.ProjectManager;
import unnamed.ReferenceFinder;
import unnamed.SwingMenuAdapter;

/**
 * Hyperlinks of a class on a class diagram, a file added from the hyperlink editor of the
 * class's popup through AddFileDialog, listed in the popup's hyperlink submenu and opened from
 * it; the diagram's own hyperlinks, edited from the popup of its empty canvas.
 */
public class HyperlinkCommandsTest {

    /**
     * The address addingUrl enters; tests compare the Hyperlink submenu's first item text against
     * it.
     */
    private static final String URL = "http://example.com/plan";

    /** A point of the empty canvas. */
    private static final Pnt2d EMPTY = new Pnt2d(600, 500);

    /**
     * The project's diagram; one test replaces it with the diagram of a second new project.
     */
    private UDiagram diagram;

    /**
     * The project's folder, so expected files are built from it.
     */
    private File folder;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newSavedProjectWithTwoClasses() throws Exception {
        // The folder is kept in canonical form because expected files built from it are compared
        // with File.equals, which compares paths as written.
        folder = Files.createTempDirectory("prj").toFile().getCanonicalFile();
        SwingUtilities.invokeAndWait(() -> {
            diagram = AppWiring.showNewProject();
            // Giving the document a path in the folder makes that folder the base for relative
            // file links.
            AppContext.projectManager.getProject().doc
                .setFilePath(new File(folder, "p.jude").getPath());
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setTarget(diagram);
            BaseApplication.getInstance().invokeCommand(open);
            // Box 1 is the class created last, the one a right-click at the shared point reaches.
            run("CreateEntityClass");
            run("CreateEntityClass");
        });
    }

    @Test
    void aRelativeFileLinkIsListedResolvedFromTheProjectFolderAndUndone() throws Exception {
        // The file is given by its full path inside the project folder; the boolean is passed
        // through to addingFile as is.
        AppWiring.addingFile(new File(folder, "docs/spec.txt").getPath(), true, () -> {
            IRectPresentation box = box(1);
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            editHyperlinks(ToolModesTest.center(box), "HyperlinkInfoFromDgm");
            // The link keeps the folder part relative to the project folder, "docs", while the
            // popup shows the file name.
            assertEquals("docs", ((Hyperlink) box.getHyperlinks().get(0)).getPath());

            PopupMenu popup = view.getPopupMenu("diagramview.popupmenu.class_popup");
            // The hyperlink items are added to the class popup, and the first is found among its
            // sub-elements by the action command ending in %0.
            view.addHyperlinkMenuItems(box, popup);
            JMenuItem item = MenuItemFactory.findMenuItem(
                ((SwingMenuAdapter) popup).getPopupComponent().getSubElements(),
                "OpenHyperlinkFromDgm%0");
            assertEquals("spec.txt", item.getText());

            // The command is created from its name without running, so the test can check which
            // file its link resolves to back in the project folder.
            OpenHyperlinkFromIconCommand open = (OpenHyperlinkFromIconCommand)
                BaseApplication.getInstance().createCommand("OpenHyperlinkFromIcon%0");
            assertEquals(new File(folder, "docs/spec.txt"),
                OpenHyperlinkCommand.getFile(open.findHyperlink()));

            // Undo takes the added link away from the box.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(0, box.getHyperlinks().size());
        });
    }

    @Test
    void aRelativeLinkToAFileThatIsThereShowsTheFilesIconInThePopup() throws Exception {
        // The file is written before the link is added, so the link points at a file that exists.
        File spec = new File(folder, "docs/spec.txt");
        spec.getParentFile().mkdirs();
        Files.writeString(spec.toPath(), "spec");
        AppWiring.addingFile(spec.getPath(), true, () -> {
            IRectPresentation box = box(1);
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            editHyperlinks(ToolModesTest.center(box), "HyperlinkInfoFromDgm");
            PopupMenu popup = view.getPopupMenu("diagramview.popupmenu.class_popup");
            view.addHyperlinkMenuItems(box, popup);
            JMenuItem item = MenuItemFactory.findMenuItem(
                ((SwingMenuAdapter) popup).getPopupComponent().getSubElements(),
                "OpenHyperlinkFromDgm%0");
            assertNotNull(item.getIcon());
            // the popup of the hyperlink mark, 10 above the top right corner of the box
            JPopupMenu marks = DiagramPopupModeTest.rightClick(view,
                new Pnt2d(box.getMaxX() + 2.0, box.getMinY() - 2.0));
            // The popup is hidden at once; its items can still be looked up.
            marks.setVisible(false);
            assertNotNull(DiagramPopupModeTest.item(marks, "OpenHyperlinkFromIcon%0").getIcon());
        });
    }

    @Test
    void aModelLinkSelectsItsTargetOnItsDiagram() throws Exception {
        AppWiring.answering(() -> {
            // A model link names its target by the target presentation's id; it is added to box 0
            // through AddHyperlinkCommand.
            Hyperlink link = new Hyperlink();
            link.setType(Hyperlink.MODEL);
            link.setName(box(1).getId());
            add(box(0), link);
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            view.selectPresentation(box(0));
            // Opening the selected box's first link selects box 1 on the diagram in its place.
            run("OpenHyperlinkFromIcon%0");
            assertArrayEquals(new UPresentation[] {(UPresentation) box(1)},
                view.getSelectedPresentations());
        });
    }

    @Test
    void aModelLinkToAClassOnNoDiagramSelectsItInTheProjectTree() throws Exception {
        AppWiring.answering(() -> {
            // File > New, which shows the new project in the project tree.
            run("CreateNewPrjSeq");
            // The new project's diagram replaces the field, so box(i) reads the new diagram.
            diagram = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            run("CreateEntityClass");
            run("CreateEntityClass");
            UModelElement target = box(1).getModel();
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // Deleting box 1 from the diagram keeps its class in the model, on no diagram.
            view.selectPresentation(box(1));
            run("DeleteFromDgm");
            Hyperlink link = new Hyperlink();
            link.setType(Hyperlink.MODEL);
            link.setName(target.getId());
            add(box(0), link);
            // Only box 0 stays selected, so the command opens its link.
            view.clearSelection();
            view.selectPresentation(box(0));
            run("OpenHyperlinkFromIcon%0");
            // A target shown on no diagram is selected in the project tree instead.
            assertSame(target, AppContext.projectView.getSelectedModel());
        });
    }

    @Test
    void aFileThatIsNotThereGivesTheProgramsMessage() throws Exception {
        // A relative name with no such file in the project folder; opening it must give one
        // message with this exact text.
        List<String> messages = AppWiring.addingFile("missing.txt", true, () -> {
            editHyperlinks(ToolModesTest.center(box(1)), "HyperlinkInfoFromDgm");
            run("OpenHyperlinkFromDgm%0");
        });
        assertEquals(List.of("The file could not be opened."), messages);
    }

    @Test
    void theCanvasPopupGivesTheDiagramAHyperlinkThatUndoTakesAwayAndRedoGivesBack()
            throws Exception {
        List<String> messages = AppWiring.addingUrl(URL, () -> {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // A right-click on empty canvas opens the default popup, whose item edits the
            // diagram's own links.
            JPopupMenu popup = DiagramPopupModeTest.rightClick(view, EMPTY);
            assertEquals("diagramview.popupmenu.default_popup", popup.getName());
            popup.setVisible(false);
            DiagramPopupModeTest.item(popup, "HyperlinkInfoForDgm").doClick();
            assertEquals(URL, linkShown(view, EMPTY));
            // Undo and Redo run as named commands, as from the menu.
            run("Undo");
            assertEquals(0, ReferenceFinder.getHyperlinks(diagram).size());
            run("Redo");
            assertEquals(URL, linkShown(view, EMPTY));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aDiagramsHyperlinkIsKeptAfterSaveAndReopen() throws Exception {
        List<String> messages = AppWiring.addingUrl(URL, () -> {
            editHyperlinks(EMPTY, "HyperlinkInfoForDgm");
            // After saving, closing and reopening, the diagram is found again by its name and
            // opened, and its link must still be shown.
            AppWiring.saveCloseAndReopen(new File(folder, "p.jude"));
            InstancePopupItemsTest.open((UDiagram) AppWiring.findOwned(diagram.getNameString()));
            assertEquals(URL, linkShown(AppContext.viewManager.getCurrentDiagramView(), EMPTY));
        });
        assertEquals(List.of(), messages);
    }

    /** Right-clicks the point and returns the text of the first item of the Hyperlink submenu. */
    private static String linkShown(DiagramView view, Pnt2d point) {
        // The popup is hidden before its first Hyperlink item's text is read.
        JPopupMenu popup = DiagramPopupModeTest.rightClick(view, point);
        popup.setVisible(false);
        return DiagramPopupModeTest.item(popup, "OpenHyperlinkFromDgm%0").getText();
    }

    /**
     * Right-clicks the point, on a box (the class created last, on top where both classes
     * stand) or on the empty canvas, and clicks Hyperlink > Edit Hyperlink... of its popup.
     */
    private static void editHyperlinks(Pnt2d point, String item) {
        // The popup is hidden before the item is clicked.
        JPopupMenu popup = DiagramPopupModeTest.rightClick(
            AppContext.viewManager.getCurrentDiagramView(), point);
        popup.setVisible(false);
        DiagramPopupModeTest.item(popup, item).doClick();
    }

    private static void add(IRectPresentation box, Hyperlink link) {
        // Adds the link as a command, so it joins the document's undo history.
        AddHyperlinkCommand add = new AddHyperlinkCommand();
        add.setTarget(box);
        add.setHyperlink(link);
        BaseApplication.getInstance().invokeCommand(add);
    }

    private void run(String command) {
        BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    /**
     * Index 1 is the class created last by the set-up.
     */
    private IRectPresentation box(int i) {
        return (IRectPresentation) diagram.getPresentations().get(i);
    }
}
