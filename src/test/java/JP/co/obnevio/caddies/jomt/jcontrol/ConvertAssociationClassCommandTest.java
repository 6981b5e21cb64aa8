/*
 * Drives the association-class conversions the way their popup items do: a CommandEvent named
 * "ConvertAssociationClass%class" or "ConvertAssociationClass%association" is fired at the
 * application, and the test then checks the model, the diagram, the selection and undo. Every test
 * starts from one fixture. It makes a new project and opens its diagram, adds two entity class
 * boxes, and joins them with an association class built by CreateAssociationClassCommand. An
 * attribute is added to that class inside a document transaction, and its box is selected. The
 * fields are set by the fixture and read by the tests and by the box helper. popup returns the
 * message texts shown while the command ran, so an empty list means no dialog appeared.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ActionLabel;
import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * "Convert to Class" of the association-class popup, run as the item runs it on the
 * selected association class: a class of the association class's name, holding its attribute,
 * tied to the two classes by two associations, the box leaving the selection; undo brings the association class back. Then
 * "Convert to Association", which asks first: answered no, nothing changes.
 */
public class ConvertAssociationClassCommandTest {

    /**
     * The diagram of the fresh project. box(i) indexes its presentation list by position.
     */
    private UDiagram diagram;

    /**
     * The association class box handed to the create command. After the command runs, its model is
     * the association class.
     */
    private AssociationClassPresentation box;

    /**
     * Read back from the box after creation. Tests check whether the document still registers it,
     * to see whether the conversion replaced it.
     */
    private UAssociationClass model;

    /**
     * Runs once before any test of the class, so every fixture shares one wired application.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void twoClassesJoinedByAnAssociationClassWithAnAttribute() throws Exception {
        AppWiring.answering(() -> {
            diagram = AppWiring.showNewProject();
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setTarget(diagram);
            BaseApplication.getInstance().invokeCommand(open);
            // The two CreateEntityClass events add the two class boxes. box(0) and box(1) read
            // them as the diagram's first two presentations, so nothing may be added to the
            // diagram before them.
            for (int i = 0; i < 2; i++) {
                BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                    ActionEvent.ACTION_PERFORMED, "CreateEntityClass", null, 0));
            }
            box = new AssociationClassPresentation();
            AssociationPathPresentation path = new AssociationPathPresentation();
            // The command gets both class boxes, three fresh presentations (box, path, anchor) and
            // the diagram before it is invoked. The association class model is then read back from
            // the box it filled.
            CreateAssociationClassCommand command = new CreateAssociationClassCommand();
            command.setSourcePresentation(box(0));
            command.setTargetPresentation(box(1));
            command.setAssociationClassPresentation(box);
            command.setPathPresentation(path);
            command.setAnchorPresentation(new AssociationClassAnchorPresentation());
            command.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(command);
            model = (UAssociationClass) box.getModel();
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            // A failure to open the transaction is rethrown as IllegalStateException so the
            // fixture stops at once. The attribute must be created between beginTransaction and
            // endTransaction.
            try {
                doc.beginTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The attribute name "quantity" is what the first test expects to find on the
            // converted class. It is also the single structural feature counted after undo.
            new SimpleAttribute(doc).createAttribute(model, null, "quantity");
            doc.endTransaction();
            // Selecting the box gives the popup command the association class it acts on.
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(box);
        });
    }

    @Test
    void convertedToAClassJoinedByTwoAssociationsUntilUndone() throws Exception {
        // The name is taken before converting, so it can be compared with the new class's name
        // and, after undo, with the restored one.
        String name = model.getNameString();

        // An empty list means the conversion showed no message.
        assertEquals(List.of(), popup("ConvertAssociationClass%class"));

        AppWiring.answering(() -> {
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            assertFalse(doc.isRegistered(model));
            assertFalse(diagram.getPresentations().contains(box));
            // The removed box leaves the selection the property view shows.
            assertEquals(0, AppContext.viewManager.getCurrentDiagramView().getSelectedPresentations().length);
            // The two class boxes, the new class's box and the two associations.
            assertEquals(5, diagram.getPresentations().size(), diagram.getPresentations().toString());
            // The first class keeps exactly one association end. The classifier at that
            // association's other end is the converted class, which must carry the old name, share
            // the namespace and hold the attribute.
            UClass first = (UClass) box(0).getModel();
            assertEquals(1, first.getAssociationEnds().size());
            UClassifier converted = otherEnd((UAssociationEnd) first.getAssociationEnds().get(0));
            assertEquals(name, converted.getNameString());
            assertSame(model.getNamespace(), converted.getNamespace());
            assertEquals("quantity",
                ((UAttribute) converted.getStructuralFeatures().get(0)).getNameString());
            // The converted class's second end leads to the second box's class, so the chain runs
            // first class, converted class, second class.
            assertSame(box(1).getModel(), otherEnd((UAssociationEnd) converted
                .getAssociationEnds().get(1)));
            // The new associations have no name, so no name direction mark is written.
            DiagramViewElement root = (DiagramViewElement) AppContext.viewManager
                .getCurrentDiagramView().getCanvas().getModels()[0].getRoot();
            // Each presentation's view element is found under the canvas root. None of its visible
            // child labels may contain either character of the pattern.
            for (Object p : diagram.getPresentations()) {
                List labels =
                    ((ActionNode) root.findElements((IUPresentation) p).get(0)).getChildren();
                for (Object label : labels) {
                    assertFalse(label instanceof ActionLabel && ((ActionLabel) label).isVisible()
                        && ((ActionLabel) label).getText().matches(".*[\u25b6\u25c0].*"));
                }
            }

            // A single undo reverts the whole conversion: the model is registered again, its box
            // is back, its name and its one attribute are kept, and the first class again has one
            // end.
            doc.undo();
            assertTrue(doc.isRegistered(model));
            assertTrue(diagram.getPresentations().contains(box));
            assertEquals(name, model.getNameString());
            assertEquals(1, model.getStructuralFeatures().size());
            assertEquals(1, first.getAssociationEnds().size());
        });
    }

    @Test
    void theEndsAtTheTwoClassesAreDrawnNavigableAfterConverting() throws Exception {
        popup("ConvertAssociationClass%class");

        AppWiring.answering(() -> {
            // For each class box, the first association end of its class is the end at that class.
            // The association's first presentation is the line drawn for it.
            for (int i = 0; i < 2; i++) {
                UAssociationEnd end = (UAssociationEnd) ((UClassifier) box(i).getModel())
                    .getAssociationEnds().get(0);
                AssociationPresentation line = (AssociationPresentation) end.getAssociation()
                    .getPresentations().get(0);
                // The end the popup shows ticked Navigable gets the arrow.
                assertEquals("navigable", end.getNavigableType());
                // Which arrow flag applies is chosen by whether the end is the line's end A: end A
                // is checked with isNavigableA, and otherwise isNavigableB is checked.
                assertTrue(line.getAssociationEndA() == end ? line.isNavigableA()
                    : line.isNavigableB());
            }
        });
    }

    @Test
    void aNoteAnchoredToTheAssociationClassIsAnchoredToTheNewClass() throws Exception {
        // The anchor and the name are held outside the lambda so the assertions after the
        // conversion can read them.
        NoteAnchorPresentation anchor = new NoteAnchorPresentation();
        String name = model.getNameString();
        AppWiring.answering(() -> {
            NotePresentation note = new NotePresentation();
            CreateNoteCommand createNote = new CreateNoteCommand();
            createNote.setNotePresentation(note);
            createNote.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(createNote);
            // The note is anchored to the association class box. The box is then selected again,
            // so it is the selection the convert command acts on.
            AppWiring.relate(new CreateNoteAnchorCommand(), diagram, note, box, anchor);
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(box);
        });

        assertEquals(List.of(), popup("ConvertAssociationClass%class"));

        SwingUtilities.invokeAndWait(() -> {
            assertFalse(AppContext.projectManager.getProject().doc.isRegistered(model));
            // The anchor now targets a presentation whose model carries the association class's
            // old name, which is the new class.
            assertEquals(name, anchor.getTargetPresentation().getModel().getNameString());
        });
    }

    @Test
    void convertingToAnAssociationAsksFirstAndNoLeavesItAsItIs() throws Exception {
        // The one message expected is the conversion's question. Afterwards the model, its box and
        // its attribute are all unchanged.
        List<String> messages = popup("ConvertAssociationClass%association");

        assertEquals(List.of(ErrorHandler.getMessage("uml",
            "convert_associationclass_to_association.message")), messages);
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(AppContext.projectManager.getProject().doc.isRegistered(model));
            assertSame(model, box.getModel());
            assertEquals(1, model.getStructuralFeatures().size());
        });
    }

    @Test
    void convertingABoxShownWithoutItsLineLeavesTheProjectEditable() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            // The association class dropped from the tree: a second box, alone, no line.
            CreateModelPresentationCommand drop = new CreateModelPresentationCommand();
            // Drops the association class from the tree at (100, 300), as a second box with no
            // path attached.
            drop.setTargets(Set.of(model));
            drop.setDiagram(diagram);
            drop.setLocation(new Pnt2d(100, 300));
            BaseApplication.getInstance().invokeCommand(drop);
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            view.clearSelection();
            List shown = model.getPresentations();
            // The model's last presentation is the box just dropped, because it was added after
            // the original one.
            view.selectPresentation((IUPresentation) shown.get(shown.size() - 1));
            BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                ActionEvent.ACTION_PERFORMED, "ConvertAssociationClass%class", null, 0));
            // Converting the lone box must close any transaction it opened and must show no
            // message.
            assertFalse(AppContext.projectManager.getProject().doc.isInTransaction());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aConversionThatFailsHalfWayLeavesTheProjectAsItWasAndEditable() throws Exception {
        AppWiring.answering(() -> {
            // The line after its box: the pair is converted already when the line comes.
            IUPresentation line = (IUPresentation) ((AssociationClassAnchorPresentation) box
                .getAssociationClassAnchorPresentations().get(0)).getAssociationPathPresentation();
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(line);
            BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                ActionEvent.ACTION_PERFORMED, "ConvertAssociationClass%class", null, 0));
            // With the path selected, the conversion must leave no transaction open and the
            // original box still on the diagram.
            assertFalse(AppContext.projectManager.getProject().doc.isInTransaction());
            assertTrue(diagram.getPresentations().contains(box));
        });
    }

    /**
     * Assumes a binary association. If the given end is connection 0, the type at connection 1 is
     * returned; otherwise the type at connection 0 is returned.
     */
    private static UClassifier otherEnd(UAssociationEnd end) {
        List ends = end.getAssociation().getConnections();
        UAssociationEnd other = (UAssociationEnd) ends.get(ends.get(0) == end ? 1 : 0);
        return other.getType();
    }

    /**
     * The i-th presentation in diagram order, cast to a rectangle. In the fixture, indexes 0 and 1
     * are the two class boxes.
     */
    private IRectPresentation box(int i) {
        return (IRectPresentation) diagram.getPresentations().get(i);
    }

    /**
     * Fires the named command with the test as the event source and returns the message texts
     * shown while it ran.
     */
    private List<String> popup(String name) throws Exception {
        return AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(
            new CommandEvent(this, ActionEvent.ACTION_PERFORMED, name, null, 0)));
    }
}
