/*
 * Builds a project through the application's own commands, saves it to a file in a temporary
 * directory, closes and reopens it, and checks the reopened project against what was recorded
 * before the save. Each test runs two AppWiring.answering blocks, the first to build and save and
 * the second to inspect the reopened project, and joins the message lists they return, which must
 * end empty. The helpers share the static application state reached through AppContext and
 * BaseApplication.getInstance(). open makes a diagram's editor the current one, and each test
 * opens a diagram before running the named commands that draw on it. describe turns a diagram into
 * strings that can be compared across the save.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.BaseCommand;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.ModelDocument;
import unnamed.NodeUserData;
import unnamed.ProjectManager;
import unnamed.ResourceManager;

/**
 * Save and reopen with a drawn diagram: two classes from the palette, an association between them
 * and a note are saved with Save As, the project is closed and opened again, and its diagram,
 * opened in an editor, shows the same presentations at the same places, the association between the
 * same boxes, each drawn by a figure. The diagrams open at the save are opened again.
 */
public class SaveReopenDiagramTest {

    /**
     * JUnit gives each test a fresh directory here, so the saved files of different tests never
     * meet.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void wire() throws Exception {
        // Wired once for the class; every test then reaches the same static application through
        // AppContext and BaseApplication.getInstance().
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @Test
    void aSavedDiagramComesBackWithItsPresentations() throws Exception {
        File file = dir.resolve("drawn" + Project.FILE_EXTENTION).toFile();
        // Filled inside the lambda rather than assigned, since a local the lambda captures must be
        // effectively final.
        List<String> before = new ArrayList<String>();
        List<String> messages = AppWiring.answering(() -> {
            UDiagram diagram = AppWiring.showNewProject();
            open(diagram);
            // The two classes are taken as presentations 0 and 1, the indexes that box and the
            // later checks rely on.
            for (int i = 0; i < 2; i++) {
                run("CreateEntityClass", null);
            }
            // One compared box thus carries bounds set by an edit, (250, 120) and 140 by 80, not
            // only by the palette.
            moveAndResize(box(diagram, 1));
            // The association joins class 0 and class 1 and is read back later as presentation 2.
            AppWiring.associate(diagram, box(diagram, 0), box(diagram, 1));
            // The note's command is built and invoked directly, with its place (60, 200) and size
            // 120 by 50 set beforehand, instead of being chosen by name.
            CreateNoteCommand note = new CreateNoteCommand();
            NotePresentation notePresentation = new NotePresentation();
            notePresentation.setLocation(new Pnt2d(60, 200));
            notePresentation.setSize(120, 50);
            note.setNotePresentation(notePresentation);
            note.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(note);
            // Recorded before the save, in presentation order, so the reopened diagram must give
            // the same strings in the same order.
            before.addAll(describe(diagram));

            // The second block works only on the project this call leaves current.
            AppWiring.saveCloseAndReopen(file);
        });
        messages.addAll(AppWiring.answering(() -> {
            // The diagram is looked up again from the current model instead of reusing a reference
            // from the first block.
            UDiagram diagram = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            open(diagram);
            // Opening it must make the current editor show this very diagram object.
            assertSame(diagram, AppContext.viewManager.getCurrentDiagramView().getDiagram());
            assertEquals(before, describe(diagram));
            // Presentations that have a figure on the canvas, gathered from the user data of its
            // nodes; nodes whose user data is not NodeUserData are skipped.
            Set<Object> drawn = new HashSet<Object>();
            for (Object node : AppContext.viewManager.getCurrentDiagramView().getCanvas()
                    .getNodes()) {
                Object data = ((ActionNode) node).getUserData();
                if (data instanceof NodeUserData) {
                    drawn.add(((NodeUserData) data).getPresentation());
                }
            }
            // Every presentation must be drawn; extra figures on the canvas are allowed, since
            // only containsAll is checked.
            assertTrue(drawn.containsAll(diagram.getPresentations()));
            AssociationPresentation line = (AssociationPresentation) diagram.getPresentations()
                    .get(2);
            UAssociation model = (UAssociation) line.getModel();
            // Connection 0 must be the first class's model and connection 1 some other element, so
            // the two ends did not fall onto one class.
            assertSame(box(diagram, 0).getModel(), model.getConnection(0).getType());
            assertNotSame(box(diagram, 0).getModel(), model.getConnection(1).getType());
        }));
        assertEquals(List.of(), messages);
    }

    @Test
    void useCaseAndDeploymentDiagramsAddedFromTheTreeComeBackWithTheirKinds() throws Exception {
        File file = dir.resolve("kinds" + Project.FILE_EXTENTION).toFile();
        List<String> messages = AppWiring.answering(() -> {
            AppWiring.showNewProject();
            // Adds a use case diagram from the project tree; its editor becomes the current one,
            // from which the diagram is read.
            run("CreateUseCaseDiagramFromPrj", null);
            UDiagram useCases = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            // Two use cases, taken as presentations 0 and 1, the ends of the include.
            run("CreateUseCase", null);
            run("CreateUseCase", null);
            // The include command is prepared with its ends, presentation and diagram, and passed
            // along with its name so this prepared instance is the one run.
            CreateIncludeCommand include = new CreateIncludeCommand();
            include.setSourcePresentation(box(useCases, 0));
            include.setTargetPresentation(box(useCases, 1));
            include.setAssociationPresentation(new IncludePresentation());
            include.setDiagram(useCases);
            run("CreateInclude", include);
            // The deployment diagram comes after the use case one, which fixes the order the
            // reopened editors must have.
            run("CreateDeploymentDiagramFromPrj", null);
            CreateNodeInstanceCommand instance = new CreateNodeInstanceCommand();
            instance.setPresentation(new NodeInstancePresentation());
            instance.setDiagram(AppContext.viewManager.getCurrentDiagramView().getDiagram());
            run("CreateNodeInstance", instance);

            AppWiring.saveCloseAndReopen(file);
        });
        messages.addAll(AppWiring.answering(() -> {
            // Each diagram is found by its default name, the localized label followed by "0".
            UDiagram useCases = (UDiagram) AppWiring.findOwned(
                ResourceManager.getInstance().getString("uml.usecase_diagram.label") + "0");
            UDiagram deployment = (UDiagram) AppWiring.findOwned(
                ResourceManager.getInstance().getString("uml.deployment_diagram.label") + "0");
            // The editors open at the save are opened again, in the same order.
            List<Object> reopened = new ArrayList<Object>();
            for (Object editor : AppContext.viewManager.getEditors()) {
                reopened.add(((DiagramView) editor).getDiagram());
            }
            assertEquals(List.of(useCases, deployment), reopened);
            open(useCases);
            assertEquals("UseCase Diagram", useCases.getDiagramType());
            // Indexes 0 and 1 are the use cases, 2 the include drawn between them.
            assertTrue(useCases.getPresentations().get(1) instanceof UseCasePresentation);
            assertTrue(useCases.getPresentations().get(2) instanceof IncludePresentation);
            open(deployment);
            assertTrue(deployment.getPresentations().get(0) instanceof NodeInstancePresentation);
        }));
        assertEquals(List.of(), messages);
    }

    @Test
    void newClassesAndAssociationClassesAfterReopeningTakeNamesTheirPackageDoesNotHold()
            throws Exception {
        File file = dir.resolve("names" + Project.FILE_EXTENTION).toFile();
        List<String> messages = AppWiring.answering(() -> {
            // First round: three classes and an association class on a new project's diagram, then
            // saved and reopened.
            addClassesAndAnAssociationClass(AppWiring.showNewProject());
            AppWiring.saveCloseAndReopen(file);
        });
        messages.addAll(AppWiring.answering(() -> {
            // Second round on the reopened diagram, whose default names must not repeat those
            // loaded from the file.
            addClassesAndAnAssociationClass(
                ProjectManager.findDiagram(ProjectManager.getCurrentModel()));
            Set<String> names = new HashSet<String>();
            for (Object owned : ProjectManager.getCurrentModel().getOwnedElementOwnerships()) {
                String name = ((UElementOwnership) owned).getOwnedElement().getNameString();
                // Set.add returns false for a name already seen; the failing name becomes the
                // assertion's message.
                assertTrue(names.add(name), name);
            }
            // Six classes from two rounds of three and two association classes, plus one more
            // element the model owns.
            assertEquals(1 + 6 + 2, names.size());
        }));
        assertEquals(List.of(), messages);
    }

    /*
     * Opens the diagram and places three classes and an association class between two of them
     * on it, named by default.
     */
    private static void addClassesAndAnAssociationClass(UDiagram diagram) {
        // Opened first, since the palette commands run by name draw on the diagram open in the
        // current editor.
        open(diagram);
        for (int i = 0; i < 3; i++) {
            run("CreateEntityClass", null);
        }
        CreateAssociationClassCommand command = new CreateAssociationClassCommand();
        // On the second round, indexes 0 and 1 are the classes loaded from the file, so the new
        // association class joins old classes.
        command.setSourcePresentation(box(diagram, 0));
        command.setTargetPresentation(box(diagram, 1));
        // The association class is given three presentations, its box, its path and its anchor.
        command.setAssociationClassPresentation(new AssociationClassPresentation());
        command.setPathPresentation(new AssociationPathPresentation());
        command.setAnchorPresentation(new AssociationClassAnchorPresentation());
        command.setDiagram(diagram);
        run("CreateAssociationClass", command);
    }

    /*
     * Moves the box to (250, 120) and makes it 140 by 80, in a transaction as an editing command.
     */
    private static void moveAndResize(IRectPresentation box) {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            // beginTransaction declares a checked exception; it is rethrown unchecked so callers
            // need no throws clause.
            doc.beginTransaction();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The box goes to prepareForChange after the transaction opens and before either setter,
        // the order an editing command keeps.
        ModelDocument.prepareForChange(box);
        box.setLocation(new Pnt2d(250, 120));
        box.setSize(140, 80);
        doc.endTransaction();
    }

    private static IRectPresentation box(UDiagram diagram, int i) {
        // A ClassCastException follows if presentation i is not a box, an
        // IndexOutOfBoundsException if i is past the end.
        return (IRectPresentation) diagram.getPresentations().get(i);
    }

    /*
     * Each presentation as its kind, its box, and for a line the indexes of its two ends.
     */
    private static List<String> describe(UDiagram diagram) {
        // One string per presentation, for example "AssociationPresentation <bounds> 0-1" for a
        // line from presentation 0 to presentation 1; an end not on the diagram gives -1.
        List<String> lines = new ArrayList<String>();
        // A raw list, hence the Object loop and the casts.
        List presentations = diagram.getPresentations();
        for (Object o : presentations) {
            String line = o.getClass().getSimpleName() + " "
                    + ((IJomtPresentation) o).getBoundsRect();
            if (o instanceof AssociationPresentation) {
                AssociationPresentation a = (AssociationPresentation) o;
                line += " " + presentations.indexOf(a.getSourcePresentation()) + "-"
                        + presentations.indexOf(a.getTargetPresentation());
            }
            lines.add(line);
        }
        return lines;
    }

    private static void open(UDiagram diagram) {
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setTarget(diagram);
        // Run through the application, so the diagram's editor becomes the current view.
        BaseApplication.getInstance().invokeCommand(open);
    }

    private static void run(String name, BaseCommand command) {
        // The event carries the view manager as source, the command's name and the prepared
        // command, or null when none is prepared.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
                ActionEvent.ACTION_PERFORMED, name, command, 0));
    }
}
