/*
 * Drives the whole application: setup makes a new project, opens its diagram and adds a class with
 * an attribute and a method through commands. Each test may change the model, then runs Tool >
 * Export RTF. While the command waits, a Swing timer watches for the visible export dialog and
 * does the user's part: ticking a tree row, naming the output file and pressing Create, or reading
 * the dialog and closing it. The written file is then read as text and checked for headings,
 * escapes and the embedded diagram picture, and each export must return an empty list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.rtf.RtfUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.Timer;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tool > Export RTF, the dialog driven as a user drives it (a row ticked, a file named,
 * Create pressed): the classes and the pictures of the diagrams are written; then the rule that
 * only the ticked packages are written.
 */
public class RtfExportTest {

    /**
     * The class created in setup, seen as a model classifier.
     */
    private UClassifier model;

    /**
     * Output file model.rtf in a fresh temporary directory for each test.
     */
    private File file;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProjectWithAClassAndAnAttribute() throws Exception {
        file = new File(Files.createTempDirectory("rtf").toFile(), "model.rtf");
        AppWiring.answering(() -> {
            // Turned off so that the export does not open the written document.
            AppContext.properties.setBoolean(
                "ui.export_rtf.group.basic.open_document_after_export", false);
            run("CreateNewPrjSeq");
            UDiagram diagram = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            // Opening the diagram's editor makes it the current diagram view, which
            // CreateEntityClass and the selection below rely on.
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setTarget(diagram);
            BaseApplication.getInstance().invokeCommand(open);
            run("CreateEntityClass");
            // The class box is the diagram's first presentation; selecting it makes it the target
            // of CreateAttribute and CreateMethod.
            IUPresentation box = (IUPresentation) diagram.getPresentations().get(0);
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(box);
            run("CreateAttribute");
            run("CreateMethod");
            model = (UClassifier) box.getModel();
        });
    }

    @Test
    void tickingTheModelWritesItsClassesWithTheirAttributes() throws Exception {
        // Row 0 of the export tree is ticked, and the export must return an empty list.
        assertEquals(List.of(), export(0));
        String text = Files.readString(file.toPath());
        // An RTF document opens with {\rtf1.
        assertTrue(text.startsWith("{\\rtf1"), text);
        assertTrue(text.contains(model.getNameString()), text);
        String attribute = ((UModelElement) model.getStructuralFeatures().get(0)).getNameString();
        assertTrue(text.contains(attribute), text);
        // A reader of RTF takes the document and finds the attribute in its text.
        Document read = new DefaultStyledDocument();
        // Parsed with the JDK's RTF kit, so the attribute must appear as plain text once control
        // words are removed.
        new RTFEditorKit().read(new StringReader(text), read, 0);
        assertTrue(read.getText(0, read.getLength()).contains(attribute), text);
        // The class diagram is there as its picture, which shows the class box.
        int start = text.indexOf("{\\pict\\pngblip");
        assertTrue(start >= 0, text);
        // The picture data runs from the first newline after the pict group's start to its closing
        // brace as hex split over lines; whitespace is dropped before the hex is parsed into PNG
        // bytes.
        String hex = text.substring(text.indexOf('\n', start), text.indexOf('}', start))
            .replaceAll("\\s", "");
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(HexFormat.of().parseHex(hex)));
        boolean drawn = false;
        // The scan stops at the first pixel whose RGB, with alpha masked off, is not white, so a
        // blank picture fails.
        for (int x = 0; x < picture.getWidth() && !drawn; x++) {
            for (int y = 0; y < picture.getHeight() && !drawn; y++) {
                drawn = (picture.getRGB(x, y) & 0xffffff) != 0xffffff;
            }
        }
        assertTrue(drawn);
    }

    @Test
    void aProjectOpenedFromAFileIsWrittenWithVisibilitiesAndReturnTypes() throws Exception {
        // The saved project sits next to the RTF output, named model plus the project file
        // extension.
        File project = new File(file.getParentFile(), "model" + Project.FILE_EXTENTION);
        String attribute = ((UModelElement) model.getStructuralFeatures().get(0)).getNameString();
        String operation = ((UModelElement) model.getBehavioralFeatures().get(0)).getNameString();
        // Saved, closed and reopened, so the export reads a model loaded from the file rather than
        // the one built in memory.
        AppWiring.saveProjectAs(project);
        AppWiring.answering(() -> {
            run("ClosePrj");
            // The text after % is the command's argument, here the project's path.
            run("OpenPrjSeq%" + project.getAbsolutePath());
        });
        assertEquals(List.of(), export(0));
        String text = Files.readString(file.toPath());
        // A minus marks the attribute's visibility and a plus the operation's; the operation is
        // written with its parentheses and return type void.
        assertTrue(text.contains("- " + attribute), text);
        assertTrue(text.contains("+ " + operation + "() : void"), text);
    }

    @Test
    void onlyTheTickedPackageIsWrittenAndItsNameIsEscaped() throws Exception {
        AppWiring.answering(() -> {
            // Selecting row 0 of the project tree makes it the place the new package is created
            // under.
            AppContext.projectView.getHost().getComponent().setSelectionRow(0);
            run("CreatePackageFromPrj");
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            try {
                // The first package among all elements the model owns is renamed to a name with a
                // non-ASCII letter and braces.
                doc.beginTransaction();
                ((UModelElement) ProjectManager.getCurrentModel().getAllOwnedElements().stream()
                    .filter(e -> e instanceof UPackage).findFirst().get())
                    .setNameString("Caf\u00e9{1}");
                doc.endTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Row 1 is ticked, the package's row under the model.
        assertEquals(List.of(), export(1));
        String text = Files.readString(file.toPath());
        assertTrue(text.contains("Caf\\u233?\\{1\\}"), text);
        // The setup class is outside the ticked package, so its name must be absent.
        assertFalse(text.contains(model.getNameString()), text);
        // Exactly one package is recorded as chosen in the dialog.
        assertEquals(1, RtfUtil.getUISelectedPackages().size());
    }

    @Test
    void aClassNestedInAClassIsWrittenUnderItsOwnersName() throws Exception {
        AppWiring.answering(() -> {
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            try {
                doc.beginTransaction();
                // Cub is created inside the setup class, not inside a package.
                new SimpleClass(doc).createClass(model, "Cub");
                doc.endTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(List.of(), export(0));
        String text = Files.readString(file.toPath());
        // The nested class is headed by its owner's name, a dot and its own name.
        assertTrue(text.contains("Class " + model.getNameString() + ".Cub"), text);
    }

    @Test
    void theCollaborationBehindASequenceDiagramIsNoNamelessClass() throws Exception {
        AppWiring.answering(() -> {
            AppContext.projectView.getHost().getComponent().setSelectionRow(0);
            // A sequence diagram is added under the model from the project tree.
            run("CreateSequenceDiagramFromPrj");
        });
        assertEquals(List.of(), export(0));
        String text = Files.readString(file.toPath());
        assertTrue(text.contains("(Sequence Diagram)"), text);
        // A Class heading with nothing between the word and the paragraph end would be a class
        // with no name.
        assertFalse(text.contains(" Class \\par}"), text);
    }

    @Test
    void aNodeIsWrittenAsANodeAndASubsystemOnlyAsItsSectionAndItsClassByItsName()
            throws Exception {
        // The subsystem and the class are placed by clicking with their tools, as drags of zero
        // length; the node is created from the project tree.
        assertEquals(List.of(), AppWiring.answering(() -> {
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            ToolModesTest.press(editor, "CreateSubsystem");
            ToolModesTest.drag(editor, 300, 200, 300, 200);
            ToolModesTest.press(editor, "CreateEntityClass");
            ToolModesTest.drag(editor, 330, 250, 330, 250);
            AppContext.projectView.getHost().getComponent().setSelectionRow(0);
            run("CreateNodeFromPrj");
        }));
        assertEquals(List.of(), export(0));
        String text = Files.readString(file.toPath());
        // The node gets a Node heading of its own.
        assertTrue(text.contains("Node Node0\\par"), text);
        // The subsystem appears only at the end of a qualified name, never under a Subsystem
        // heading.
        assertTrue(text.contains("::Subsystem0"), text);
        assertFalse(text.contains("Subsystem Subsystem0"), text);
        // a class in a subsystem is named as a class in a package is
        assertFalse(text.contains("Subsystem0.Class0"), text);
        // The class is headed by its bare name.
        assertTrue(text.contains("Class Class0\\par"), text);
    }

    @Test
    void theExportDialogsOpenAfterExportBoxFollowsTheSetting() throws Exception {
        // Set true for this test only; setup turned it off.
        AppContext.properties.setBoolean(
            "ui.export_rtf.group.basic.open_document_after_export", true);
        String open = ResourceManager.getInstance().getString(
            "ui.export_rtf_document_dialog.auto_open_document.label");
        List<Boolean> ticked = new ArrayList<Boolean>();
        // The consumer records the state of each check box with that label and closes the dialog
        // without exporting.
        assertEquals(List.of(), runExport(w -> {
            findAll(w, JCheckBox.class).stream().filter(box -> open.equals(box.getText()))
                .forEach(box -> ticked.add(box.isSelected()));
            w.dispose();
        }));
        // Exactly one such box is found, and it is ticked as the setting says.
        assertEquals(List.of(true), ticked);
    }

    @Test
    void aPackageShownByExpandingItsOwnerIsLabelledInFull() throws Exception {
        AppWiring.answering(() -> {
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            try {
                doc.beginTransaction();
                // Packages com and com.shopping under the model, so com is row 1 and shopping is
                // row 2 once com is expanded.
                UPackage com = new SimplePackage(doc).createPackage(
                    (UPackage) ProjectManager.getCurrentModel(), "com");
                new SimplePackage(doc).createPackage(com, "shopping");
                doc.endTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        List<Integer> widths = new ArrayList<Integer>();
        assertEquals(List.of(), runExport(w -> {
            ElementTree tree = find(w, ElementTree.class);
            // com is collapsed so that its child is hidden when the tree is first painted.
            tree.collapseRow(1);
            // the rows shown are drawn, then "com" is expanded by the user
            tree.paint(new BufferedImage(tree.getWidth(), tree.getHeight(),
                BufferedImage.TYPE_INT_RGB).getGraphics());
            tree.expandRow(1);
            // Renderer component for shopping's row, drawn as a leaf; its check box's preferred
            // width plus the renderer's preferred width is the width the label needs.
            Container row = (Container) tree.getCellRenderer().getTreeCellRendererComponent(
                tree, tree.getPathForRow(2).getLastPathComponent(), false, false, true, 2, false);
            widths.add(tree.getRowBounds(2).width);
            widths.add(find(row, JCheckBox.class).getPreferredSize().width
                + ((Component) tree.getCellRenderer()).getPreferredSize().width);
            w.dispose();
        }));
        // The row's bounds must be at least that wide, or the label would be cut short.
        assertTrue(widths.get(0) >= widths.get(1), widths.toString());
    }

    /**
     * Runs Tool > Export RTF; while its dialog is open, ticks the row, names the file and
     * presses Create.
     */
    private List<String> export(int row) throws Exception {
        return runExport(w -> {
            ElementTree tree = find(w, ElementTree.class);
            tree.setSelectionRow(row);
            // The press is sent 2 pixels inside the row's top-left corner, at the left end of the
            // row, as a user's click there would be.
            Rectangle bounds = tree.getRowBounds(row);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                bounds.x + 2, bounds.y + 2, 1, false, MouseEvent.BUTTON1));
            find(w, FileNameField.class).setText(file.getPath());
            String create = ResourceManager.getInstance().getString(
                "ui.export_rtf_document_dialog.create.label");
            // Every button labelled Create is clicked.
            for (AbstractButton button : findAll(w, AbstractButton.class)) {
                if (create.equals(button.getText())) {
                    button.doClick();
                }
            }
        });
    }

    /** Runs Tool > Export RTF, doing the user's part on its dialog while the dialog is open. */
    private List<String> runExport(Consumer<Window> user) throws Exception {
        // Checks every 100 ms on the event thread for a visible export dialog and hands it to the
        // consumer, which runs on each tick while the dialog stays visible.
        Timer driver = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof RtfExportDialog && w.isVisible()) {
                    user.accept(w);
                }
            }
        });
        driver.start();
        try {
            return AppWiring.answering(() -> run("ExportRtf"));
        } finally {
            // Stopped even when the export fails, so later tests' dialogs are not driven by it.
            driver.stop();
        }
    }

    /**
     * First match, depth first; fails with an index error when there is none.
     */
    private static <T> T find(Container container, Class<T> type) {
        return findAll(container, type).get(0);
    }

    /**
     * Every component of the type under the container, depth first in component order; a match
     * that is itself a container is searched too.
     */
    private static <T> List<T> findAll(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type));
            }
        }
        return found;
    }

    private void run(String command) {
        // The command's name travels as the event's action command.
        BaseApplication.getInstance().invokeCommand(
            new CommandEvent(this, ActionEvent.ACTION_PERFORMED, command, null, 0));
    }
}
