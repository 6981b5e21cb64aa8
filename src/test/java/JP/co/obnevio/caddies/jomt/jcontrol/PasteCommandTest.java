/*
 * Drives a running application through its command names to check copy and paste: each test
 * selects presentations, runs Copy, then Paste with an optional "%x,y" point, and checks the new
 * model elements and presentations. The shared diagram field holds the diagram in the editor, and
 * the helpers box and line find presentations in it by kind and index. Pasted presentations come
 * after the originals in the diagram's list, so each test reads them by index. Most steps run
 * inside AppWiring.answering, and an assertion that it returned an empty list means the steps
 * raised no question to answer.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.ModelDocument;
import unnamed.NodeUserData;
import unnamed.ProjectManager;

/**
 * Two classes and an association on a class diagram, all selected, copied and pasted at a
 * point as the popup's Paste item runs it; then the rule that a line is copied only with its
 * ends. A class keeps its features' values, a note its text and its anchor, which
 * follows it.
 */
public class PasteCommandTest {

    /**
     * Set by the per-test setup to a new class diagram, then replaced by openOnModel and by the
     * reopen in the file test; box, line and every index-based assertion read from whichever
     * diagram it holds at that moment.
     */
    private UDiagram diagram;

    /**
     * Runs once before any test: the application is wired first, then the changes propagator is
     * installed on top of that wiring.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    /**
     * Each test starts from three presentations: two classes, opened with argument 2, and one
     * association between box(0) and box(1). The undo assertions that expect 3 rely on this.
     */
    @BeforeEach
    void twoClassesAndAnAssociation() throws Exception {
        // invokeAndWait blocks until the lambda has run on the Swing event thread, so the diagram
        // field is set before the test body reads it.
        SwingUtilities.invokeAndWait(() -> {
            diagram = AppWiring.openNewClassDiagram(2);
            AppWiring.associate(diagram, box(0), box(1));
        });
    }

    @Test
    void pastedCopiesAreNewElementsAtThePointUntilUndone() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            run("SelectAll");
            run("Copy");
            // The paste point follows the '%' as x,y in diagram coordinates; here the pasted
            // group's top-left should land at (400, 300).
            run("Paste%400.0,300.0");

            List shown = diagram.getPresentations();
            // The three originals plus three copies: two classes and the association.
            assertEquals(6, shown.size());
            double left = Double.MAX_VALUE;
            double top = Double.MAX_VALUE;
            // Indexes 3 to 5 are the pasted presentations, and only the boxes count toward the
            // minimum; if the copies sat at (400, 300) and (600, 300), left would be 400 and top
            // 300, each checked within 1.0.
            for (int i = 3; i < 6; i++) {
                if (shown.get(i) instanceof IRectPresentation) {
                    left = Math.min(left, ((IJomtPresentation) shown.get(i)).getBoundsRect().getX());
                    top = Math.min(top, ((IJomtPresentation) shown.get(i)).getBoundsRect().getY());
                }
            }
            assertEquals(400.0, left, 1.0);
            assertEquals(300.0, top, 1.0);
            // line(1) is the second association presentation in the list, which is the pasted one.
            UAssociation copy = (UAssociation) line(1).getModel();
            assertNotSame(line(0).getModel(), copy);
            // The copy's first end points to the class shown at the pasted line's first end, which
            // is a new class, not box(0)'s model.
            assertSame(line(1).getServer(0).getModel(), copy.getConnection(0).getType());
            assertNotSame(box(0).getModel(), copy.getConnection(0).getType());

            // A single undo removes the whole paste, so the paste is recorded as one undoable
            // step.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(3, diagram.getPresentations().size());
        }));
    }

    @Test
    void anAssociationClassIsPastedAsOneCopyWithItsEndsOnTheCopiedClasses() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            // Draws an association class from box(0) to box(1), then selects all, copies and
            // pastes at (400, 300).
            lineCopyAndPasteAll(editor, "CreateAssociationClass");

            // The second association path in the list is the pasted one.
            AssociationPathPresentation path = (AssociationPathPresentation) diagram
                .getPresentations().stream().filter(p -> p instanceof AssociationPathPresentation)
                .toList().get(1);
            UAssociation copy = (UAssociation) path.getModel();
            assertEquals(2, copy.getConnections().size());
            assertSame(path.getServer(1).getModel(), copy.getConnection(1).getType());
            // Three presentations on one model element check that the pasted association class is
            // one copy rather than separate elements.
            assertEquals(3, copy.getPresentations().size());
        }));
    }

    @Test
    void classesCopiedBeforeFileNewArePastedAsNewElementsOfTheNewProject() throws Exception {
        // The name is read before the project is replaced, because box(0) will refer to the new
        // diagram afterward.
        String original = box(0).getModel().getNameString();
        // The one expected question comes from CreateNewPrjSeq, because the setup has left the
        // project modified.
        assertEquals(List.of("The project has been modified. Save the changes?"),
            AppWiring.answering(() -> {
                run("SelectAll");
                run("Copy");
                // The new project replaces the old one, while the copied selection is kept for the
                // paste below.
                run("CreateNewPrjSeq");
                // openOnModel points the diagram field at the new class diagram, so box and line
                // now read the pasted presentations.
                openOnModel("CreateClassDiagramFromPrj");
                run("Paste%100.0,100.0");
            }));
        UClassifier copy = (UClassifier) box(0).getModel();
        assertEquals(original, copy.getNameString());
        // The copy is owned by the new project's model, not by the model it was copied from.
        assertSame(ProjectManager.getCurrentModel(), copy.getNamespace());
        // The pasted association's second end refers to the second pasted class.
        assertSame(box(1).getModel(),
            ((UAssociation) line(0).getModel()).getConnection(1).getType());
    }

    @Test
    void aClassPastedWithItsPackageIsInThePackagesCopyUnderItsName() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            // The package is placed at (300, 300) and becomes box(2), after the two setup classes.
            ToolModesTest.press(editor, "CreatePackage");
            click(editor, new Pnt2d(300, 300));
            // The class is placed 20 below the package's center so that it falls inside the
            // package; it becomes box(3).
            Pnt2d inside = ToolModesTest.center(box(2));
            ToolModesTest.press(editor, "CreateEntityClass");
            click(editor, new Pnt2d(inside.x, inside.y + 20));
            // Only the package and its class are selected, so the setup classes and the
            // association are not copied.
            editor.clearSelection();
            editor.selectPresentation(box(2));
            editor.selectPresentation(box(3));
            run("Copy");
            run("Paste%600.0,100.0");

            // box(4) is the pasted package and box(5) the pasted class; the class's namespace must
            // be the package's copy.
            UModelElement copy = box(5).getModel();
            assertSame(box(4).getModel(), copy.getNamespace());
            assertEquals(box(3).getModel().getNameString(), copy.getNameString());
            // The class keeps its offset from the package: the distance between the copies equals
            // the distance between the originals on each axis, within 0.01.
            assertEquals(box(4).getLocation().x - box(2).getLocation().x,
                box(5).getLocation().x - box(3).getLocation().x, 0.01);
            assertEquals(box(4).getLocation().y - box(2).getLocation().y,
                box(5).getLocation().y - box(3).getLocation().y, 0.01);
        }));
    }

    @Test
    void aLineIsNotCopiedWithoutItsEnds() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            // The line is selected with only one of its two ends, so only the class is copied.
            editor.selectPresentation(box(0));
            editor.selectPresentation(line(0));
            run("Copy");
            run("Paste%400.0,300.0");
            // Three originals plus one pasted class; no line is added.
            assertEquals(4, diagram.getPresentations().size());
        }));
    }

    @Test
    void aClassOfAProjectOpenedFromAFileIsPastedWithItsFeatures(@TempDir Path dir)
            throws Exception {
        // The file uses the project extension inside a temporary directory that JUnit deletes
        // after the test.
        File file = dir.resolve("paste" + Project.FILE_EXTENTION).toFile();
        SwingUtilities.invokeAndWait(() -> {
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(box(0));
            // With box(0) selected, CreateAttribute and CreateMethod each add a feature to its
            // class.
            run("CreateAttribute");
            run("CreateMethod");
            // The text in the label is parsed, so the later assertions expect '-' as private
            // visibility and "= anon" as the initial value.
            typeInPlace(((UClassifier) box(0).getModel()).getStructuralFeatures().get(0),
                "-name = anon");
        });
        assertEquals(List.of(), AppWiring.answering(() -> {
            // The copy is made from the reopened project, so the features come from what was saved
            // and read back.
            AppWiring.saveCloseAndReopen(file);
            // The diagram is found again in the reopened model and opened before box(0) can be
            // selected in it.
            diagram = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            InstancePopupItemsTest.open(diagram);
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(box(0));
            run("Copy");
            run("Paste%400.0,300.0");
            // box(2) is the pasted copy, after the two reopened classes.
            UClassifier copy = (UClassifier) box(2).getModel();
            UFeature attribute = (UFeature) copy.getStructuralFeatures().get(0);
            assertEquals(UVisibilityKind.PRIVATE, attribute.getVisibility());
            assertEquals("anon", ((UAttribute) attribute).getInitialValue().getBody().getBody());
            UParameter result = (UParameter)
                ((UOperation) copy.getBehavioralFeatures().get(0)).getParameters().get(0);
            // The copied operation keeps a return parameter whose type is named void.
            assertEquals(UParameterDirectionKind.RETURN, result.getKind());
            assertEquals("void", result.getType().getNameString());
        }));
    }

    @Test
    void aNoteAnchoredToAStateIsPastedWithItsTextAndItsAnchorFollowsIt() throws Exception {
        // The first new-project step is not asserted, since it may ask about saving the modified
        // project.
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
        assertEquals(List.of(), AppWiring.answering(() -> {
            DiagramView editor = openOnModel("CreateStateChartDiagramFromPrj");
            ToolModesTest.press(editor, "CreateFinalState");
            click(editor, new Pnt2d(200, 100));
            ToolModesTest.press(editor, "CreateNote");
            click(editor, new Pnt2d(100, 200));
            // The final state is at index 1 and the note at index 2, in the order they were
            // placed.
            IRectPresentation state = (IRectPresentation) diagram.getPresentations().get(1);
            NotePresentation note = (NotePresentation) diagram.getPresentations().get(2);
            typeInPlace(note, "paid orders only");
            ToolModesTest.press(editor, "CreateNoteAnchor");
            Point from = ToolModesTest.canvasPoint(editor, ToolModesTest.center(note));
            Point to = ToolModesTest.canvasPoint(editor, ToolModesTest.center(state));
            // Dragging from the note's center to the state's center with the anchor tool adds the
            // anchor at index 3.
            ToolModesTest.drag(editor, from.x, from.y, to.x, to.y);

            editor.clearSelection();
            editor.selectPresentation(state);
            editor.selectPresentation(note);
            // State, note and anchor are all selected, so the anchor is copied together with both
            // of its ends.
            editor.selectPresentation((IUPresentation) diagram.getPresentations().get(3));
            run("Copy");
            run("Paste%400.0,300.0");

            List shown = diagram.getPresentations();
            // The pasted state, note and anchor follow the originals at indexes 4, 5 and 6.
            NotePresentation copy = (NotePresentation) shown.get(5);
            NoteAnchorPresentation anchor = (NoteAnchorPresentation) shown.get(6);
            assertEquals("paid orders only", ((UComment) copy.getModel()).getBody());
            assertSame(copy, anchor.getNotePresentation());
            assertSame(shown.get(4), anchor.getTargetPresentation());
            // The pasted state's model is annotated only by the pasted comment, and not by the
            // original note.
            assertEquals(List.of(copy.getModel()),
                ((IUPresentation) shown.get(4)).getModel().getAnnotatedElementInv());
            // The anchor's first point lies inside the pasted note's bounds.
            assertTrue(copy.getBoundsRect().contains(anchor.getAllPoints()[0]));
            // Clearing the selection first means the drag moves only the pasted note.
            editor.clearSelection();
            double top = copy.getLocation().y;
            Point grip = ToolModesTest.canvasPoint(editor, ToolModesTest.center(copy));
            // A 200-pixel drag down on the canvas is expected to move the note 200 diagram units,
            // within 1.0, and the anchor's first point must stay inside the note's bounds.
            ToolModesTest.drag(editor, grip.x, grip.y, grip.x, grip.y + 200);
            assertEquals(top + 200, copy.getLocation().y, 1.0);
            assertTrue(copy.getBoundsRect().contains(anchor.getAllPoints()[0]));
        }));
    }

    @Test
    void aStatePastedTwiceGetsANameFreeInTheStateMachineEachTime() throws Exception {
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
        assertEquals(List.of(), AppWiring.answering(() -> {
            DiagramView editor = openOnModel("CreateStateChartDiagramFromPrj");
            ToolModesTest.press(editor, "CreateState");
            click(editor, new Pnt2d(200, 100));
            editor.clearSelection();
            // The state placed at index 1 is copied; the first paste becomes index 2 and the
            // second becomes index 3.
            editor.selectPresentation((IUPresentation) diagram.getPresentations().get(1));
            run("Copy");
            run("Paste%400.0,300.0");
            run("Paste%400.0,400.0");
            // The second copy gets its own name, "State0_1", so the first copy's name is not
            // reused.
            assertEquals("State0_1",
                ((IUPresentation) diagram.getPresentations().get(3)).getModel().getNameString());
        }));
    }

    @Test
    void aPastedActionStateShowsTheFreeNameItIsGiven() throws Exception {
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
        assertEquals(List.of(), AppWiring.answering(() -> {
            DiagramView editor = openOnModel("CreateActivityDiagramFromPrj");
            ToolModesTest.press(editor, "CreateActionState");
            click(editor, new Pnt2d(200, 100));
            editor.clearSelection();
            // The one action state placed is at index 1; its pasted copy is at index 2.
            editor.selectPresentation((IUPresentation) diagram.getPresentations().get(1));
            run("Copy");
            run("Paste%400.0,300.0");
            UState pasted = (UState) ((IUPresentation) diagram.getPresentations().get(2))
                .getModel();
            // an action state shows its entry action, which the tool names as the state
            assertEquals(List.of("Action State0_0", "Action State0_0"),
                List.of(pasted.getNameString(), pasted.getEntry().getNameString()));
        }));
    }

    /** Clicks the canvas of the editor at the diagram point with the tool chosen. */
    private static void click(DiagramView editor, Pnt2d point) {
        // Converts the diagram point into the canvas's pixel point. A drag with the same start and
        // end then acts as a click with the chosen tool.
        Point at = ToolModesTest.canvasPoint(editor, point);
        ToolModesTest.drag(editor, at.x, at.y, at.x, at.y);
    }

    /**
     * Wraps the command name in an ACTION_PERFORMED event with this test as its source. The
     * application dispatches the event by name, so "Paste%x,y" carries its point in the name
     * itself.
     */
    private void run(String command) {
        BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    /**
     * Types the text in place in the label of the element or presentation on the canvas and
     * presses Enter.
     */
    private static void typeInPlace(Object shown, String text) {
        // Picks the label whose NodeUserData holds the object either as its presentation or as its
        // element, so one helper serves both a note's presentation and an attribute's model
        // element.
        AppWiring.typeInPlace(label -> label.getUserData() instanceof NodeUserData
            && (((NodeUserData) label.getUserData()).getPresentation() == shown
                || ((NodeUserData) label.getUserData()).getElement() == shown), text);
    }

    /**
     * Counts only rectangular presentations, in diagram order, so lines and other shapes do not
     * shift the index; an index past the last box throws.
     */
    private IRectPresentation box(int i) {
        return (IRectPresentation) diagram.getPresentations().stream()
            .filter(p -> p instanceof IRectPresentation).toList().get(i);
    }

    /**
     * Counts only association presentations in diagram order; after a paste, index 1 is the copy
     * of index 0.
     */
    private AssociationPresentation line(int i) {
        return (AssociationPresentation) diagram.getPresentations().stream()
            .filter(p -> p instanceof AssociationPresentation).toList().get(i);
    }

    @Test
    void aPastedClassKeepsItsStereotypeConstraintAndTaggedValue() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            UClassifier order = (UClassifier) box(0).getModel();
            // Gives the class the stereotype "entity" through its stereotype page.
            StereotypeListPanelTest.add(StereotypeListPanelTest.stereotypePage(order), "entity");
            // A class's pane has no page for constraints or tagged values: those are given to
            // the class in one transaction, as the other commands of the model do.
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            // A failure anywhere in the transaction is rethrown unchecked, so the lambda can fail
            // the test.
            try {
                doc.beginTransaction();
                SimpleConstraint constraint = new SimpleConstraint(doc);
                // Attaches the new constraint to the class before it is named "paid".
                constraint.createConstraint(order);
                constraint.setName("paid");
                new SimpleModelElement(doc, order).setTaggedValue("table", "ORDERS");
                doc.endTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Only box(0) is selected, so box(2) below is its pasted copy.
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(box(0));
            run("Copy");
            run("Paste%400.0,300.0");

            UClassifier copy = (UClassifier) box(2).getModel();
            assertNotSame(order, copy);
            assertEquals("entity", ((UStereotype) copy.getStereotypes().get(0)).getNameString());
            assertEquals("paid", ((UConstraint) copy.getConstraints().get(0)).getNameString());
            UTaggedValue tagged = (UTaggedValue) copy.getTaggedValue().get(0);
            assertEquals("table", tagged.getTag().getName());
            assertEquals("ORDERS", tagged.getValue().getBody());
        }));
    }

    @Test
    void aPastedAssociationsEndKeepsTheConstraintItsLineShows() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            // The anonymous command targets association end A of the first line instead of the
            // selection, so the constraint is placed on that end.
            BaseApplication.getInstance().invokeCommand(new CreateConstraintCommand() {
                public UModelElement findConstraintTarget() {
                    return line(0).getAssociationEndA();
                }
            });
            run("SelectAll");
            run("Copy");
            run("Paste%400.0,300.0");

            UAssociationEnd end = line(1).getAssociationEndA();
            assertNotSame(line(0).getAssociationEndA(), end);
            // The copied end keeps the constraint's name, "Constraint0", which the command gave
            // it.
            assertEquals("Constraint0",
                ((UConstraint) end.getConstraints().get(0)).getNameString());
            // The pasted line shows that constraint next to role A as its name in braces.
            assertEquals("{Constraint0}", line(1)
                .getRoleConstraintPresentation(AssociationPresentation.ROLE_A, 0).getLabel());
        }));
    }

    @Test
    void aPastedMessageGoesBetweenThePastedLifelinesAsynchronousAsItsOriginal()
            throws Exception {
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
        assertEquals(List.of(), AppWiring.answering(() -> {
            // Two classifier roles are placed at x 50 and x 300, and an asynchronous message is
            // sent between them at 150.
            IRectPresentation[] ends = twoRolesOn("CreateSequenceDiagramFromPrj");
            SequenceCollaborationDiagramsTest.sendMessage("CreateAsynMessage", diagram, ends[0],
                ends[1], 150);
            run("SelectAll");
            run("Copy");
            run("Paste%400.0,300.0");

            // After the paste, roles 2 and 3 and message 1 are the copies.
            List<?> roles = diagram.getPresentations().stream()
                .filter(p -> p instanceof ClassifierRolePresentation).toList();
            List<?> messages = diagram.getPresentations().stream()
                .filter(p -> p instanceof MessagePresentation).toList();
            UMessage copy = ((MessagePresentation) messages.get(1)).getMessage();
            assertSame(((IUPresentation) roles.get(2)).getModel(), copy.getSender());
            assertSame(((IUPresentation) roles.get(3)).getModel(), copy.getReceiver());
            assertTrue(copy.getAction().isAsynchronous());
            // The copy is added to the first interaction of the diagram's collaboration, and undo
            // removes it there, leaving only the original message.
            UInteraction interaction = (UInteraction) ((USequenceDiagram) diagram)
                .getCollaboration().getInteractions().get(0);
            assertTrue(interaction.getMessages().contains(copy));
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(1, interaction.getMessages().size());
        }));
    }

    @Test
    void aPastedDestroyMessageEndsAtTheMessageItsLineShows() throws Exception {
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
        assertEquals(List.of(), AppWiring.answering(() -> {
            IRectPresentation[] ends = twoRolesOn("CreateSequenceDiagramFromPrj");
            SequenceCollaborationDiagramsTest.sendMessage("CreateDestroyMessage", diagram,
                ends[0], ends[1], 150);
            run("SelectAll");
            run("Copy");
            run("Paste%400.0,300.0");
            // The pasted termination, the second one, must show the pasted destroy message, the
            // second one.
            assertTerminationShowsMessage(1);
        }));
    }

    /*
     * Checks that the i-th termination of the diagram shows the message of its i-th message.
     */
    private void assertTerminationShowsMessage(int i) {
        // Pairs the i-th message and the i-th termination by kind, in diagram order, and requires
        // the same model element behind both.
        List<?> shown = diagram.getPresentations();
        assertSame(((IUPresentation) shown.stream().filter(p -> p instanceof MessagePresentation)
            .toList().get(i)).getModel(), ((IUPresentation) shown.stream()
            .filter(p -> p instanceof TerminationPresentation).toList().get(i)).getModel());
    }

    @Test
    void aPastedMessageDeletedTakesItsActivations() throws Exception {
        onAMessageBetweenTwoLifelines("CreateAsynMessage", message -> {
            run("SelectAll");
            run("Copy");
            run("Paste%400.0,300.0");
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            editor.clearSelection();
            // Deletes only the second message, the pasted one, from the diagram.
            editor.selectPresentation((IUPresentation) diagram.getPresentations().stream()
                .filter(p -> p instanceof MessagePresentation).toList().get(1));
            run("DeleteFromDgm");
            // Two activations remain once the pasted message's activations have gone with it.
            assertEquals(2, diagram.getPresentations().stream()
                .filter(p -> p instanceof IActivationPresentation).count());
        });
    }

    @Test
    void aDestroyMessageClickedWithItsLifelinesIsPastedWithItsXAndTheFrameStays() throws Exception {
        onAMessageBetweenTwoLifelines("CreateDestroyMessage", destroy -> {
            // Selects every classifier role and the destroy message, as clicking them would; any
            // other presentation stays unselected.
            for (Object shown : diagram.getPresentations()) {
                if (shown instanceof ClassifierRolePresentation || shown == destroy) {
                    AppContext.viewManager.getCurrentDiagramView()
                        .selectPresentation((IUPresentation) shown);
                }
            }
            run("Copy");
            // The copy is pasted into a new sequence diagram, and run with no point after the
            // name.
            openOnModel("CreateSequenceDiagramFromPrj");
            run("Paste");
            assertTerminationShowsMessage(0);
            // The last presentation holds a new model element, not the original destroy message.
            assertNotSame(destroy.getModel(), ((IUPresentation) diagram.getPresentations()
                .get(diagram.getPresentations().size() - 1)).getModel());
            // The pasted frame is not moved: it stays at the origin.
            assertEquals(new Pnt2d(0, 0),
                SimpleDiagram.getFramePresentation(diagram).getLocation());
        });
    }

    /*
     * In a new project, draws a message with the tool between two lifelines of a new sequence
     * diagram, selects nothing and takes the steps with the message.
     */
    private void onAMessageBetweenTwoLifelines(String tool, Consumer<MessagePresentation> steps)
            throws Exception {
        // The new-project step is not asserted, since it may ask about saving the previous
        // project.
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
        assertEquals(List.of(), AppWiring.answering(() -> {
            IRectPresentation[] ends = twoRolesOn("CreateSequenceDiagramFromPrj");
            MessagePresentation message = SequenceCollaborationDiagramsTest.sendMessage(tool,
                diagram, ends[0], ends[1], 150);
            // Clearing the selection leaves the steps to choose what to copy.
            AppContext.viewManager.getCurrentDiagramView().clearSelection();
            steps.accept(message);
        }));
    }

    @Test
    void aPastedCommunicationMessageGoesAlongThePastedLink() throws Exception {
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
        assertEquals(List.of(), AppWiring.answering(() -> {
            IRectPresentation[] ends = twoRolesOn("CreateCollaborationDiagramFromPrj");
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            // Both tools drag from the second role to the first, so the association role is drawn
            // first and the message then goes along it.
            for (String tool : new String[] {"CreateAssociationRole", "CreateMessageCL"}) {
                ToolModesTest.press(editor, tool);
                Point start = ToolModesTest.canvasPoint(editor, ToolModesTest.center(ends[1]));
                Point end = ToolModesTest.canvasPoint(editor, ToolModesTest.center(ends[0]));
                ToolModesTest.drag(editor, start.x, start.y, end.x, end.y);
            }
            run("SelectAll");
            run("Copy");
            run("Paste%400.0,300.0");

            List<?> shown = diagram.getPresentations();
            // The pasted message is at index 7 and the pasted link at index 8; roles 5 and 6 are
            // the pasted roles.
            MessageCLPresentation copy = (MessageCLPresentation) shown.get(7);
            UMessage message = (UMessage) copy.getModel();
            // The original was drawn from the second role, so its copy's sender is the pasted role
            // at index 6 and its receiver the one at index 5.
            assertSame(((IUPresentation) shown.get(6)).getModel(), message.getSender());
            assertSame(((IUPresentation) shown.get(5)).getModel(), message.getReceiver());
            assertSame(((IUPresentation) shown.get(8)).getModel(),
                message.getCommunicationConnection());
            // The pasted message takes index "2" and is drawn along the pasted link.
            assertEquals("2", copy.getIndex());
            assertSame(shown.get(8), copy.getLinkPresentation());
        }));
    }

    @Test
    void aPastedLinkJoinsThePastedInstancesUntilUndone() throws Exception {
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
        assertEquals(List.of(), AppWiring.answering(() -> {
            DiagramView editor = openOnModel("CreateComponentDiagramFromPrj");
            for (String tool : new String[] {"CreateNodeInstance", "CreateComponentInstance"}) {
                ToolModesTest.press(editor, tool);
                // The x grows by 200 with each placement, because the presentation count grows by
                // one each time, so the two instances sit side by side.
                click(editor, new Pnt2d(diagram.getPresentations().size() * 200 + 50, 100));
            }
            lineCopyAndPasteAll(editor, "CreateLink");

            // The pasted link is at index 5, after the three originals and the two pasted
            // instances box(2) and box(3).
            ULink copy = (ULink) ((IUPresentation) diagram.getPresentations().get(5)).getModel();
            assertSame(box(2).getModel(), copy.getConnection(0).getInstance());
            assertSame(box(3).getModel(), copy.getConnection(1).getInstance());
            // One undo removes the pasted instances and link together, leaving three
            // presentations.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(3, diagram.getPresentations().size());
        }));
    }

    @Test
    void twoGeneralizationsSharingALineCopiedWithTheirClassesArePastedSharingIt()
            throws Exception {
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
        assertEquals(List.of(), AppWiring.answering(() -> {
            DiagramView editor = sharedGeneralizationsOnANewDiagram();
            // the classes and the lines, as clicks select them; not the group they share
            editor.clearSelection();
            // Indexes 0 to 4 are the three classes and the two generalization lines; index 5 is
            // the group they share, left out.
            for (int k = 0; k < 5; k++) {
                editor.selectPresentation((IUPresentation) diagram.getPresentations().get(k));
            }
            run("Copy");
            openOnModel("CreateClassDiagramFromPrj");
            run("Paste%100.0,100.0");
            // In the new diagram, the pasted lines follow the three pasted classes at indexes 3
            // and 4, and the rebuilt group is at index 5, shared by both.
            IGeneralizationPresentation pasted =
                (IGeneralizationPresentation) diagram.getPresentations().get(4);
            assertSame(diagram.getPresentations().get(5), pasted.getSharedGroup());
            assertEquals(2, pasted.getSharedGroup().getElements().size());
        }));
    }

    @Test
    void pastedGeneralizationsSharingALinePartWhereTheirCopiedClassesAre() throws Exception {
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
        assertEquals(List.of(), AppWiring.answering(() -> {
            sharedGeneralizationsOnANewDiagram();
            run("SelectAll");
            run("Copy");
            run("Paste%400.0,300.0");
            // The original group is at index 5 and its copy at index 11, after the six originals
            // and five other copies.
            Pnt2d parted = ((IGeneralizationGroupPresentation) diagram.getPresentations().get(5))
                .getBundledPoint();
            Pnt2d pasted = ((IGeneralizationGroupPresentation) diagram.getPresentations().get(11))
                .getBundledPoint();
            // The shared point moves by exactly the offset between box(0) and its copy box(3),
            // with no tolerance.
            assertEquals(box(3).getLocation().x - box(0).getLocation().x, pasted.x - parted.x);
            assertEquals(box(3).getLocation().y - box(0).getLocation().y, pasted.y - parted.y);
        }));
    }

    /*
     * Adds a class diagram to the project's model, places three classes with the palette and
     * draws a generalization from the second class to the first, then one from the third onto
     * the middle of that line, which it shares; returns the diagram's editor.
     */
    private DiagramView sharedGeneralizationsOnANewDiagram() {
        // The classes go to (50, 50), (250, 250) and (450, 250), so the two later classes sit
        // below and to the right of the first.
        DiagramView editor = openOnModel("CreateClassDiagramFromPrj");
        for (int k = 0; k < 3; k++) {
            ToolModesTest.press(editor, "CreateEntityClass");
            click(editor, new Pnt2d(50 + k * 200, k == 0 ? 50 : 250));
        }
        // The first generalization ends at the first class's center, and the second ends at the
        // middle of the first line.
        Pnt2d to = ToolModesTest.center(box(0));
        for (int k = 1; k < 3; k++) {
            ToolModesTest.press(editor, "CreateGeneralization");
            Point from = ToolModesTest.canvasPoint(editor, ToolModesTest.center(box(k)));
            Point at = ToolModesTest.canvasPoint(editor, to);
            ToolModesTest.drag(editor, from.x, from.y, at.x, at.y);
            // Index 3 is the first generalization line, after the three classes. If its points
            // were (300, 280) and (100, 80), the next target would be (200, 180); the value
            // computed on the second pass is unused.
            Pnt2d[] ends = ((IPathPresentation) diagram.getPresentations().get(3)).getAllPoints();
            to = new Pnt2d((ends[0].x + ends[1].x) / 2, (ends[0].y + ends[1].y) / 2);
        }
        return editor;
    }

    /*
     * Draws a line with the tool from the first box to the second, selects and copies all, and
     * pastes it at (400, 300).
     */
    private void lineCopyAndPasteAll(DiagramView editor, String tool) {
        // The line is dragged from box(0)'s center to box(1)'s center, so those two boxes are its
        // ends.
        ToolModesTest.press(editor, tool);
        Point from = ToolModesTest.canvasPoint(editor, ToolModesTest.center(box(0)));
        Point to = ToolModesTest.canvasPoint(editor, ToolModesTest.center(box(1)));
        ToolModesTest.drag(editor, from.x, from.y, to.x, to.y);
        run("SelectAll");
        run("Copy");
        run("Paste%400.0,300.0");
    }

    /*
     * Adds a diagram to the project's model from the tree with the command and opens it.
     */
    private DiagramView openOnModel(String command) {
        // Selecting the tree's first row gives the command its target in the project tree before
        // it runs.
        AppContext.projectView.getHost().getComponent().setSelectionRow(0);
        run(command);
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        // Repoints the diagram field so that box, line and the index-based assertions read the new
        // diagram.
        diagram = editor.getDiagram();
        return editor;
    }

    /*
     * Adds a diagram to the project's model from the tree with the command and places two
     * classifier roles on it with the palette's tool, side by side.
     */
    private IRectPresentation[] twoRolesOn(String command) {
        openOnModel(command);
        // The roles are placed at x 50 and x 300 and returned in that order, so ends[0] is the
        // left one.
        return new IRectPresentation[] {SequenceCollaborationDiagramsTest.placeRole(diagram, 50),
            SequenceCollaborationDiagramsTest.placeRole(diagram, 300)};
    }
}
