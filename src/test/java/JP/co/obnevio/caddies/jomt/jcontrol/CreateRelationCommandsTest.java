/*
 * Drives the commands that draw associations, association classes and generalizations between
 * class boxes, and checks the resulting model and diagram. Before each test,
 * openNewClassDiagram(3) opens a fresh class diagram holding three class boxes, and box(i) reads
 * them back by position. Each test body runs inside AppWiring.answering, which returns the
 * messages shown during the run. The refusal tests compare that list with the program's own loop
 * message. generalize and the inline command set-ups fill a command with its presentations and
 * diagram, then hand it to the application's invokeCommand, as a line tool would.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * Drawing associations and generalizations between classes of a class diagram. The classes
 * come from the palette's Class button; the relation commands are set up as the palette's line
 * tools set them (the two boxes, the new line, the diagram) and run by the application.
 */
public class CreateRelationCommandsTest {

    /**
     * Replaced before every test by a new diagram; all box lookups and presentation counts read
     * this one.
     */
    private UDiagram diagram;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        // Installs the changes propagator on top of the basic wiring, for the relation tests that
        // follow.
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProjectWithThreeClasses() throws Exception {
        // Presentations 0 to 2 of the new diagram are the three class boxes the tests connect.
        SwingUtilities.invokeAndWait(() -> diagram = AppWiring.openNewClassDiagram(3));
    }

    @Test
    void anAssociationAndAGeneralizationJoinTwoClassesAndUndoTakesThemAway() throws Exception {
        AppWiring.answering(() -> {
            IRectPresentation a = box(0);
            IRectPresentation b = box(1);
            // Connection 0 of the association gets a's class and connection 1 gets b's, and a
            // becomes the line's source presentation.
            AssociationPresentation line = AppWiring.associate(diagram, a, b);

            UAssociation model = (UAssociation) line.getModel();
            assertSame(a.getModel(), model.getConnection(0).getType());
            assertSame(b.getModel(), model.getConnection(1).getType());
            assertSame(a, line.getSourcePresentation());
            assertTrue(diagram.getPresentations().contains(line));

            // generalize takes the parent first, so b's class becomes the supertype and a's class
            // the subtype.
            GeneralizationPresentation arrow = generalize(b, a);
            UGeneralization generalization = (UGeneralization) arrow.getModel();
            assertSame(b.getModel(), generalization.getSupertype());
            assertSame(a.getModel(), generalization.getSubtype());

            ModelDocument doc = AppContext.projectManager.getProject().doc;
            // The first undo removes the generalization and the second the association, leaving
            // the diagram with only its three boxes and the classes with no ends, generalizations
            // or specializations.
            doc.undo();
            doc.undo();
            assertEquals(3, diagram.getPresentations().size());
            assertEquals(0, ((UClass) a.getModel()).getAssociationEnds().size());
            assertEquals(0, ((UClass) a.getModel()).getGeneralizations().size());
            assertEquals(0, ((UClass) b.getModel()).getSpecializations().size());
        });
    }

    @Test
    void anAssociationClassJoinsTwoClassesWithItsBoxPathAndAnchor() throws Exception {
        AppWiring.answering(() -> {
            // An association class is drawn with three presentations: the class box, the
            // association's path and the dashed anchor joining them.
            AssociationClassPresentation box = new AssociationClassPresentation();
            AssociationPathPresentation path = new AssociationPathPresentation();
            AssociationClassAnchorPresentation anchor = new AssociationClassAnchorPresentation();
            CreateAssociationClassCommand command = new CreateAssociationClassCommand();
            command.setSourcePresentation(box(0));
            command.setTargetPresentation(box(1));
            command.setAssociationClassPresentation(box);
            command.setPathPresentation(path);
            command.setAnchorPresentation(anchor);
            command.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(command);

            // The path and the box show the same model element, a single UAssociationClass.
            UAssociationClass model = (UAssociationClass) path.getModel();
            assertSame(model, box.getModel());
            assertSame(box(1).getModel(), model.getConnection(1).getType());
            assertSame(box, anchor.getAssociationClassPresentation());
            assertSame(path, anchor.getAssociationPathPresentation());
            // The three class boxes plus the box, path and anchor of the association class make
            // six presentations.
            assertEquals(6, diagram.getPresentations().size());
            // The anchor's dashed line reaches the association's line at its middle.
            Pnt2d[] points = anchor.getOuterPoints();
            // The anchor's last outer point must match the path's middle point within 0.01 on each
            // axis.
            assertEquals(path.getMiddlePnt().x, points[points.length - 1].x, 0.01);
            assertEquals(path.getMiddlePnt().y, points[points.length - 1].y, 0.01);
        });
    }

    @Test
    void theAssociationPopupReversesTheNameDirectionOfTheSelectedAssociation() throws Exception {
        AppWiring.answering(() -> {
            AssociationPresentation line = AppWiring.associate(diagram, box(0), box(1));
            // The named command acts on the diagram's selection, so the line is selected first.
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(line);
            BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                ActionEvent.ACTION_PERFORMED, "SetAssociationNameDirectionReverse", null, 0));
            assertEquals(1, line.getNameDirectionReverse());
        });
    }

    @Test
    void aGeneralizationOfAClassToItselfIsRefusedWithTheProgramsMessage() throws Exception {
        // The same box is both parent and child; the expected text comes from
        // ErrorHandler.getMessage, so the test follows the program's wording rather than a
        // literal.
        List<String> messages = AppWiring.answering(() -> generalize(box(0), box(0)));
        assertEquals(List.of(ErrorHandler.getMessage("uml", "generalization_loop_detected.message")),
            messages);
        // The refused command leaves box 0's class with no generalizations or specializations and
        // the diagram with its three boxes.
        assertUnchanged();
    }

    @Test
    void aGeneralizationThatClosesALoopIsRefused() throws Exception {
        // Box 1 is made parent of box 0 and box 2 parent of box 1; making box 0 parent of box 2
        // would close the loop 0 to 1 to 2 to 0, so only this third call is refused.
        List<String> messages = AppWiring.answering(() -> {
            generalize(box(1), box(0));
            generalize(box(2), box(1));
            generalize(box(0), box(2));
        });
        assertEquals(List.of(ErrorHandler.getMessage("uml", "generalization_loop_detected.message")),
            messages);
        // The checks run on the event thread after answering has returned.
        SwingUtilities.invokeAndWait(() -> {
            // Three boxes plus the two accepted arrows give five presentations; box 2's class
            // gains no generalization as a child, because the third arrow was refused.
            assertEquals(5, diagram.getPresentations().size());
            assertEquals(0, ((UClass) box(2).getModel()).getGeneralizations().size());
        });
    }

    @Test
    void aSecondGeneralizationToTheSameParentSharesTheFirstOnesLine() throws Exception {
        AppWiring.answering(() -> {
            // The first arrow makes box 0 the parent of box 1; the second, given the first as its
            // sibling, makes box 0 the parent of box 2 as well.
            GeneralizationPresentation first = generalize(box(0), box(1));
            GeneralizationPresentation second = new GeneralizationPresentation();
            CreateGeneralizationCommand command = new CreateGeneralizationCommand();
            command.setGeneralizationPresentation(second);
            command.setSuperPresentation((ILabelPresentation) box(0));
            command.setSubPresentation((ILabelPresentation) box(2));
            command.setSiblingPresentation(first);
            command.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(command);

            IGeneralizationGroupPresentation group = first.getSharedGroup();
            assertSame(group, second.getSharedGroup());
            // The group holds the newer arrow before the older one.
            assertEquals(List.of(second, first), group.getElements());
            assertTrue(diagram.getPresentations().contains(group));

            // One undo removes the second arrow; the first is then no longer shared, and the group
            // leaves the diagram.
            AppContext.projectManager.getProject().doc.undo();
            assertFalse(first.isShared());
            assertFalse(diagram.getPresentations().contains(group));
        });
    }

    @Test
    void deleteFromDiagramTakesTheClassAndItsLineOffButKeepsTheClassInTheModel() throws Exception {
        AppWiring.answering(() -> {
            // Box 1 becomes parent of box 0, giving four presentations; box 0 is then the one
            // removed.
            GeneralizationPresentation arrow = generalize(box(1), box(0));
            IRectPresentation removed = box(0);
            UClass model = (UClass) removed.getModel();
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(removed);
            BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                ActionEvent.ACTION_PERFORMED, "DeleteFromDgm", null, 0));
            // Removing box 0 also takes its arrow off, leaving two boxes, and the class has no
            // presentation left but keeps the diagram's namespace.
            assertEquals(2, diagram.getPresentations().size());
            assertFalse(diagram.getPresentations().contains(arrow));
            assertEquals(0, model.getPresentations().size());
            assertSame(diagram.getNamespace(), model.getNamespace());

            // Undo brings back both presentations, and the arrow is attached again to the same box
            // object.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(4, diagram.getPresentations().size());
            assertSame(removed, arrow.getSubPresentation());
        });
    }

    /**
     * Checks box 0 on the event thread after a refused command.
     */
    private void assertUnchanged() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(3, diagram.getPresentations().size());
            UClass model = (UClass) box(0).getModel();
            assertEquals(0, model.getGeneralizations().size());
            assertEquals(0, model.getSpecializations().size());
        });
    }

    /**
     * The tests treat indices 0 to 2 as the three class boxes made in the set-up.
     */
    private IRectPresentation box(int i) {
        return (IRectPresentation) diagram.getPresentations().get(i);
    }

    /*
     * Draws a generalization from the child's box to the parent's, as the generalization tool.
     */
    private GeneralizationPresentation generalize(IRectPresentation parent,
            IRectPresentation child) {
        // The returned arrow lets callers read the model it was given; the loop tests ignore it.
        GeneralizationPresentation arrow = new GeneralizationPresentation();
        CreateGeneralizationCommand command = new CreateGeneralizationCommand();
        command.setGeneralizationPresentation(arrow);
        command.setSuperPresentation((ILabelPresentation) parent);
        command.setSubPresentation((ILabelPresentation) child);
        command.setDiagram(diagram);
        BaseApplication.getInstance().invokeCommand(command);
        return arrow;
    }

}
