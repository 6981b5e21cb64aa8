/*
 * Tests merging another saved project into the open one through the ImportModelByUUID command.
 * Each test builds projects with the application's own commands inside AppWiring.answering, saves
 * two variants into the temporary directory, reopens the first and then calls merge. merge answers
 * the merge dialog from a Swing timer: it records every conflict row into the shared rows list,
 * sets "Keep this" on the chosen rows and presses the default button. The assertions then check
 * diagrams, model elements, that no id is shared by two entities, and the message lists that
 * answering returns.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDModeTest;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.BaseCommand;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.MergeDialog;
import unnamed.ModelDocument;
import unnamed.ProjectManager;

/**
 * Tool &gt; Merge Project merges another project file into the current project by id,
 * through the conflict table; the project tree is built anew, mind maps with it.
 */
public class ImportModelByUUIDCommandTest {

    /**
     * JUnit gives each test method a fresh directory, so the fixed names "one" and "two" never
     * meet files left by another test.
     */
    @TempDir
    Path dir;

    /** The rows of the conflict table shown, as "difference: this / other". */
    private final List<String> rows = new ArrayList<String>();

    /**
     * Runs once before any test; the wiring comes before the changes propagator is installed.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @Test
    void theOtherFilesNewClassAndAttributeArriveOnceEach() throws Exception {
        // Only paths here; saveAs writes the files later.
        File first = file("first");
        File second = file("second");
        // "first" holds one class. "second" adds an attribute to that class and a second class.
        // The project is then closed and "first" reopened, so the open project lacks both
        // additions.
        List<String> messages = AppWiring.answering(() -> {
            UDiagram diagram = AppWiring.showNewProject();
            open(diagram);
            run("CreateEntityClass", null);
            saveAs(first);
            // The attribute is created while the first class box is selected.
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(box(diagram, 0));
            run("CreateAttribute", null);
            run("CreateEntityClass", null);
            saveAs(second);
            run("ClosePrj", null);
            run("OpenPrjSeq%" + first.getAbsolutePath(), null);
        });
        // Messages from both phases are pooled so that the single check below covers the setup and
        // the merge together.
        messages.addAll(merge(second, "", false));
        AppWiring.answering(() -> {
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            UDiagram diagram = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            // One figure for the original class and one for the class that came from "second".
            assertEquals(2, diagram.getPresentations().size());
            assertEquals(2, doc.getClassifiers().size());
            UClassifier a = (UClassifier) box(diagram, 0).getModel();
            // The attribute from "second" sits on the first class exactly once.
            assertEquals(1, a.getStructuralFeatures().size());
            assertTrue(doc.isRegistered((UClassifier) box(diagram, 1).getModel()));
            // Every entity has an id of its own: nothing came in twice.
            assertEquals(doc.getAllEntities().size(), unnamed.ProjectManager.createIdMap(doc.getRoot()).size());
        });
        assertEquals(List.of(), messages);
        // A row reads "difference: this / other"; this side is empty because the attribute exists
        // only in the other file.
        assertTrue(rows.contains("Added:  / Attribute0"), rows.toString());
    }

    @Test
    void anElementOfAnotherKindUnderTheSameIdInTheOtherFileIsToldOf() throws Exception {
        // The "class" file holds a class. After an undo, a package is created under the current
        // model and given that class's id, then saved as "package". Reopening "class" and merging
        // "package" puts two kinds of element under one id.
        AppWiring.answering(() -> {
            UDiagram diagram = AppWiring.showNewProject();
            open(diagram);
            run("CreateEntityClass", null);
            String id = box(diagram, 0).getModel().getId();
            saveAs(file("class"));
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            doc.undo();
            try {
                // A failure to open the transaction is rethrown unchecked, which fails the test.
                doc.beginTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            SimplePackage pack = new SimplePackage(doc);
            pack.createPackage(ProjectManager.getCurrentModel()).setId(id);
            doc.endTransaction();
            saveAs(file("package"));
            run("OpenPrjSeq%" + file("class").getAbsolutePath(), null);
        });
        // The merge must return exactly one alert, naming both implementation kinds.
        assertEquals(List.of(unnamed.ErrorHandler.formatMessage("app",
            "alert_for_defferent_class_with_same_id.message",
            new Object[] {"UClassImp / UPackageImp"})), merge(file("package"), "", false));
        // The class survives the clash under its own name.
        AppWiring.answering(() -> assertTrue(AppWiring.findOwned("Class0") instanceof UClassifier));
    }

    /**
     * Both files hold the class with an attribute; only "more" also has an operation. Editing is
     * cancelled after each create, so the label check after the merge starts with no editor open.
     */
    @Test
    void anOperationMergedIntoAClassWithAnAttributeOpensNoEditBox() throws Exception {
        File first = file("members");
        File second = file("more");
        AppWiring.answering(() -> {
            UDiagram diagram = AppWiring.showNewProject();
            open(diagram);
            run("CreateEntityClass", null);
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(box(diagram, 0));
            run("CreateAttribute", null);
            AppContext.viewManager.getCurrentDiagramView().cancelEditing();
            saveAs(first);
            run("CreateMethod", null);
            AppContext.viewManager.getCurrentDiagramView().cancelEditing();
            saveAs(second);
            run("ClosePrj", null);
            run("OpenPrjSeq%" + first.getAbsolutePath(), null);
        });
        assertEquals(List.of(), merge(second, "", false));
        AppWiring.answering(() -> assertEquals(null,
            AppContext.viewManager.getCurrentDiagramView().getEditingLabel()));
    }

    /**
     * "base" has the class under its created name. "other" renames it to Other, and the reopened
     * base renames it to Mine, so the merge sees one class renamed two ways.
     */
    @Test
    void aClassRenamedDifferentlyInBothIsAConflictTheUserCanResolveForThisProject()
            throws Exception {
        File first = file("base");
        File second = file("other");
        AppWiring.answering(() -> {
            UDiagram diagram = AppWiring.showNewProject();
            open(diagram);
            run("CreateEntityClass", null);
            saveAs(first);
            rename(box(diagram, 0), "Other");
            saveAs(second);
            run("ClosePrj", null);
            run("OpenPrjSeq%" + first.getAbsolutePath(), null);
            rename(box(ProjectManager.findDiagram(ProjectManager.getCurrentModel()), 0), "Mine");
        });
        // Ticking "Keep this" on the Renamed rows keeps this project's name, which the check below
        // confirms.
        merge(second, "Renamed", true);
        assertTrue(rows.contains("Renamed: Mine / Other"), rows.toString());
        AppWiring.answering(() -> assertEquals("Mine", box(
            ProjectManager.findDiagram(ProjectManager.getCurrentModel()), 0).getModel()
            .getNameString()));
    }

    /**
     * Selecting tree row 0 before the "FromPrj" command puts the mind map under the project's
     * first row.
     */
    @Test
    void aMindMapOfTheOtherFileArrivesInTheRebuiltTree() throws Exception {
        File first = file("plain");
        File second = file("mapped");
        AppWiring.answering(() -> {
            run("CreateNewPrjSeq", null);
            saveAs(first);
            AppContext.projectView.getHost().getComponent().setSelectionRow(0);
            run("CreateMindMapDiagramFromPrj", null);
            saveAs(second);
            run("OpenPrjSeq%" + first.getAbsolutePath(), null);
        });
        assertEquals(List.of(), merge(second, "", false));
        // After the merge the tree is built anew; holding more than two rows shows the mind map
        // arrived with it.
        AppWiring.answering(() -> assertTrue(AppContext.projectView.getHost().getComponent()
            .getRowCount() > 2));
    }

    @Test
    void theOtherFilesSequenceDiagramReplacesThisOneWhenKeepThisIsUnticked() throws Exception {
        // Roles sit at x 50 and 250. "one" has one asynchronous message at y 150, and "two" adds a
        // second one at y 200.
        AppWiring.answering(() -> {
            run("CreateNewPrjSeq", null);
            AppContext.projectView.getHost().getComponent().setSelectionRow(0);
            run("CreateSequenceDiagramFromPrj", null);
            UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            IRectPresentation from =
                (IRectPresentation) SequenceCollaborationDiagramsTest.placeRole(diagram, 50);
            IRectPresentation to =
                (IRectPresentation) SequenceCollaborationDiagramsTest.placeRole(diagram, 250);
            SequenceCollaborationDiagramsTest.sendMessage("CreateAsynMessage", diagram, from, to,
                150);
            saveAs(file("one"));
            SequenceCollaborationDiagramsTest.sendMessage("CreateAsynMessage", diagram, from, to,
                200);
            saveAs(file("two"));
            run("OpenPrjSeq%" + file("one").getAbsolutePath(), null);
        });
        // With the row unticked the other file's diagram wins, so two messages are expected.
        assertEquals(List.of(), merge(file("two"), "Diagram replaced whole", false));
        AppWiring.answering(() -> {
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            USequenceDiagram diagram = (USequenceDiagram) AppWiring.findOwned("Sequence Diagram0");
            assertEquals(2, ((UInteraction) diagram.getCollaboration().getInteractions().get(0))
                .getMessages().size());
            // Equal counts mean the replacement left no entity sharing an id with another.
            assertEquals(doc.getAllEntities().size(), ProjectManager.createIdMap(doc.getRoot())
                .size());
        });
    }

    @Test
    void theOtherFilesFragmentIsDrawnWhenKeepThisIsUntickedAndThisOneGoes() throws Exception {
        // "one" has a fragment with one operand, "two" the same fragment with two.
        aFragmentGivenAnOperandInTheOtherFile();
        assertEquals(List.of(), merge(file("two"), "Diagram replaced whole", false));
        AppWiring.answering(() -> {
            USequenceDiagram diagram = (USequenceDiagram) AppWiring.findOwned("Sequence Diagram0");
            UCombinedFragment drawn = fragmentOf(diagram);
            assertEquals(2, drawn.getOperands().size());
            // The drawn fragment hangs off this project's collaboration, and only one fragment
            // entity exists, so the old one is gone rather than duplicated.
            assertSame(diagram.getCollaboration(), drawn.getNamespace());
            assertEquals(1, AppContext.projectManager.getProject().doc.getAllEntities().stream()
                .filter(e -> e instanceof UCombinedFragment).count());
        });
    }

    @Test
    void nothingOfTheOtherFilesDiagramComesInWhenKeepThisIsTicked() throws Exception {
        aFragmentGivenAnOperandInTheOtherFile();
        assertEquals(List.of(), merge(file("two"), "Diagram replaced whole", true));
        // Ticked, the diagram keeps this file's fragment with its single operand.
        AppWiring.answering(() -> assertEquals(1, fragmentOf((UDiagram) AppWiring.findOwned(
            "Sequence Diagram0")).getOperands().size()));
    }

    @Test
    void anInteractionUseOfTheOtherFileKeepsItsFrameWhenTheDiagramItRefersToIsKept()
        throws Exception {
        // "one" has Sequence Diagram0. "two" adds Sequence Diagram1 and, on it, an interaction use
        // made by dropping Diagram0 from the tree at (80, 150).
        AppWiring.answering(() -> {
            run("CreateNewPrjSeq", null);
            JTree tree = AppContext.projectView.getHost().getComponent();
            tree.setSelectionRow(0);
            run("CreateSequenceDiagramFromPrj", null);
            UDiagram referred = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            saveAs(file("one"));
            // The root row is selected again so the second diagram is created from the project as
            // well.
            tree.setSelectionRow(0);
            run("CreateSequenceDiagramFromPrj", null);
            DiagramDnDMode mode = new DiagramDnDMode();
            // The drop mode is bound to the view now current, the new diagram, so the drop lands
            // there.
            mode.initDropTarget(AppContext.viewManager.getCurrentDiagramView());
            mode.drop(DiagramDnDModeTest.dragFromTree(mode, referred, new Point(80, 150)));
            saveAs(file("two"));
            run("OpenPrjSeq%" + file("one").getAbsolutePath(), null);
        });
        assertEquals(List.of(), merge(file("two"), "Diagram replaced whole", true));
        AppWiring.answering(() -> {
            List<?> shown = ((UDiagram) AppWiring.findOwned("Sequence Diagram1"))
                .getPresentations();
            // The interaction use is the last figure of Diagram1, and it must refer to the
            // interaction of the Diagram0 kept here, not to a copy.
            assertTrue(shown.get(shown.size() - 1) instanceof InteractionUsePresentation);
            assertSame(((USequenceDiagram) AppWiring.findOwned("Sequence Diagram0"))
                .getCollaboration().getInteractions().get(0), ((InteractionUsePresentation) shown
                .get(shown.size() - 1)).getInteractionUse().getRefersTo());
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            assertEquals(doc.getAllEntities().size(), ProjectManager.createIdMap(doc.getRoot())
                .size());
        });
    }

    /*
     * Saves a new project with a sequence diagram holding a combined fragment as "one", adds an
     * operand to the fragment from its popup, saves it as "two" and opens "one".
     */
    private void aFragmentGivenAnOperandInTheOtherFile() throws Exception {
        // The press and drag at one point, (100, 200), place the fragment.
        AppWiring.answering(() -> {
            run("CreateNewPrjSeq", null);
            AppContext.projectView.getHost().getComponent().setSelectionRow(0);
            run("CreateSequenceDiagramFromPrj", null);
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            ToolModesTest.press(editor, "CreateCombinedFragment");
            ToolModesTest.drag(editor, 100, 200, 100, 200);
            saveAs(file("one"));
            // Selecting the fragment's first figure lets the operand command act on that fragment.
            editor.selectPresentation(
                (IUPresentation) fragmentOf(editor.getDiagram()).getPresentations().get(0));
            run("CreateInteractionOperandFromDgm", null);
            saveAs(file("two"));
            run("OpenPrjSeq%" + file("one").getAbsolutePath(), null);
        });
    }

    /** The element of the last figure on the diagram, a fragment. */
    private static UCombinedFragment fragmentOf(UDiagram diagram) {
        // Casts fail unless the last presentation's model is a combined fragment.
        List<?> shown = diagram.getPresentations();
        return (UCombinedFragment) ((IUPresentation) shown.get(shown.size() - 1)).getModel();
    }

    /*
     * Runs Tool > Merge Project with the file, answering its conflict table: "Keep this" is set
     * as asked on the rows of the difference named, the other rows are left, then OK.
     */
    private List<String> merge(File file, String difference, boolean keep) throws Exception {
        // The timer fires every 100 ms on the event thread, so it can answer the dialog while the
        // command waits on it. Each firing looks at every visible MergeDialog.
        Timer table = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof MergeDialog && w.isVisible()) {
                    JTable t = find((MergeDialog) w);
                    for (int i = 0; i < t.getRowCount(); i++) {
                        // Columns 1 to 3 are the difference and the values on this and the other
                        // side; these strings are the ones tests look up in rows.
                        rows.add(t.getValueAt(i, 1) + ": " + t.getValueAt(i, 2) + " / "
                            + t.getValueAt(i, 3));
                        // Only rows whose difference cell equals the given text get column 0 set
                        // to keep; the rest keep whatever the dialog shows.
                        if (difference.equals(t.getValueAt(i, 1))) {
                            t.setValueAt(keep, i, 0);
                        }
                    }
                    ((MergeDialog) w).getRootPane().getDefaultButton().doClick();
                }
            }
        });
        // Started before the command runs, so the timer is already polling when the dialog
        // appears.
        table.start();
        try {
            return AppWiring.answering(
                () -> run("ImportModelByUUID%" + file.getAbsolutePath(), null));
        } finally {
            // Stopped in finally, so a failing merge leaves no timer clicking dialogs of later
            // tests.
            table.stop();
        }
    }

    /**
     * Depth-first search of the component tree that returns the first JTable in child order, or
     * null when there is none.
     */
    private static JTable find(java.awt.Container container) {
        for (java.awt.Component child : container.getComponents()) {
            if (child instanceof JTable) {
                return (JTable) child;
            }
            // Nested panels and scroll panes are containers too, so a table deep inside them is
            // still found.
            if (child instanceof java.awt.Container) {
                JTable t = find((java.awt.Container) child);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private File file(String name) {
        // The same name always gives the same file in the test directory, so file("one") can be
        // called again to reopen what was saved.
        return dir.resolve(name + Project.FILE_EXTENTION).toFile();
    }

    /**
     * Renames the model behind a box inside one transaction, calling prepareForChange on the model
     * before setting the name.
     */
    private static void rename(IClassifierPresentation box, String name) {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ModelDocument.prepareForChange(box.getModel());
        box.getModel().setNameString(name);
        doc.endTransaction();
    }

    private static IClassifierPresentation box(UDiagram diagram, int i) {
        // Index i follows the diagram's presentation list, and the cast requires a classifier
        // figure there.
        return (IClassifierPresentation) diagram.getPresentations().get(i);
    }

    private static void saveAs(File file) {
        // The command object carries the target file and travels in the event under the name
        // SaveAsPrj.
        SaveAsPrjCommand save = new SaveAsPrjCommand();
        save.setTargetFile(file);
        run("SaveAsPrj", save);
    }

    private static void open(UDiagram diagram) {
        // This command is handed to invokeCommand directly, not wrapped in a CommandEvent.
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setTarget(diagram);
        BaseApplication.getInstance().invokeCommand(open);
    }

    private static void run(String name, BaseCommand command) {
        // Sends a named command from the view manager as an ACTION_PERFORMED event with no
        // modifiers. The command object may be null, and some names carry a file path after a
        // percent sign, as OpenPrjSeq and ImportModelByUUID do here.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
                ActionEvent.ACTION_PERFORMED, name, command, 0));
    }
}
