/*
 * Checks three line commands on a fresh diagram of three class boxes: moving a generalization's
 * bend points and child end, moving the shared point of a group of generalizations, and splitting
 * such a group. Each test draws its generalizations through the generalize helper, then runs the
 * command under test through the application and reads the result back from the presentations and
 * the UML model. Where undo is tested, the project document's undo must restore the same model and
 * presentation objects. Wiring happens once for the class; the diagram field is rebuilt before
 * every test, and box and generalize both read it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

import java.awt.event.ActionEvent;
import java.util.Arrays;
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
 * Lines: bend points and re-attached ends (ModRelationPnts), the shared point of a group of
 * generalizations (ModSharedPnts) and splitting a group (SeparateStyle), on three classes of a
 * class diagram, the commands set up as the selection tool sets them.
 */
public class ModRelationPntsCommandTest {

    /**
     * Set on the event thread before each test; box reads its presentations by index, so the first
     * three are taken to be the class boxes.
     */
    private UDiagram diagram;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProjectWithThreeClasses() throws Exception {
        // invokeAndWait builds the diagram on the event thread and returns only once the field is
        // assigned, so each test body sees the new diagram.
        SwingUtilities.invokeAndWait(() -> diagram = AppWiring.openNewClassDiagram(3));
    }

    @Test
    void aBendPointIsAddedAndTheChildEndMovesToAnotherClassEachUndoable() throws Exception {
        // The body runs inside answering, which answers each message box the commands show.
        AppWiring.answering(() -> {
            // A null sibling gives a line of its own, outside any group.
            GeneralizationPresentation arrow = generalize(box(0), box(1), null);
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            Pnt2d bend = new Pnt2d(400, 300);
            ModRelationPntsCommand command = new ModRelationPntsCommand();
            command.setPresentation(arrow);
            // With one bend point the line has three points: start, bend and end.
            command.setPoints(new Pnt2d[] {bend});
            BaseApplication.getInstance().invokeCommand(command);
            assertTrue(Arrays.asList(arrow.getAllPoints()).contains(bend));
            doc.undo();
            // After undo only the two end points are left, so the bend is gone and not merely
            // moved.
            assertEquals(2, arrow.getAllPoints().length);

            command = new ModRelationPntsCommand();
            command.setPresentation(arrow);
            // The child end is moved onto the third box. The undo below must restore both the
            // model's subtype and the presentation's end, since the assertions check each
            // separately.
            command.setTargetPresentation(box(2));
            command.setTargetEnd(0.5, 0.0);
            BaseApplication.getInstance().invokeCommand(command);
            UGeneralization model = (UGeneralization) arrow.getModel();
            assertSame(box(2).getModel(), model.getSubtype());
            assertSame(box(2), arrow.getSubPresentation());
            doc.undo();
            assertSame(box(1).getModel(), model.getSubtype());
            assertSame(box(1), arrow.getSubPresentation());
        });
    }

    @Test
    void theSharedPointOfAGroupMovesAndItsLinesRunThroughIt() throws Exception {
        AppWiring.answering(() -> {
            GeneralizationPresentation first = generalize(box(0), box(1), null);
            // Passing first as the sibling puts the second line in first's group, so the two share
            // one point.
            GeneralizationPresentation second = generalize(box(0), box(2), first);
            Pnt2d point = new Pnt2d(250, 333);
            ModSharedPntsCommand command = new ModSharedPntsCommand();
            command.setGeneralization(first);
            command.setBundledPoint(point);
            command.setSourceEnd(0.5, 1.0);
            command.setTargetEnd(0.5, 0.0);
            BaseApplication.getInstance().invokeCommand(command);
            assertEquals(point, first.getSharedGroup().getBundledPoint());
            // Index 1 of each line is the point it shares with the group, so a y of 333 on both
            // lines shows that each runs through the moved point.
            assertEquals(333.0, first.getAllPoints()[1].y, 1e-9);
            assertEquals(333.0, second.getAllPoints()[1].y, 1e-9);
        });
    }

    @Test
    void separateStyleTakesTheSelectedLineOutOfItsGroupAndDissolvesTheGroup() throws Exception {
        AppWiring.answering(() -> {
            GeneralizationPresentation first = generalize(box(0), box(1), null);
            GeneralizationPresentation second = generalize(box(0), box(2), first);
            IGeneralizationGroupPresentation group = first.getSharedGroup();
            // SeparateStyle works on the current selection, so the line must be selected before
            // the command runs.
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(second);
            // Run by name through a CommandEvent, the way a menu item runs it.
            BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                ActionEvent.ACTION_PERFORMED, "SeparateStyle", null, 0));
            assertFalse(first.isShared());
            assertFalse(second.isShared());
            // Splitting leaves no group presentation on the diagram.
            assertFalse(diagram.getPresentations().contains(group));
            AppContext.projectManager.getProject().doc.undo();
            // Undo brings back the same group object, not a new one.
            assertSame(group, second.getSharedGroup());
            assertTrue(diagram.getPresentations().contains(group));
        });
    }

    @Test
    void aChildEndMovedOntoAnExistingGeneralizationIsRefusedAndNothingChanges() throws Exception {
        // answering returns the messages shown during the body; they are checked after it ends.
        List<String> messages = AppWiring.answering(() -> {
            // The first box is already the parent of the second box here, so moving the arrow's
            // child end onto the second box would repeat that generalization.
            generalize(box(0), box(1), null);
            GeneralizationPresentation arrow = generalize(box(0), box(2), null);
            ModRelationPntsCommand command = new ModRelationPntsCommand();
            command.setPresentation(arrow);
            command.setTargetPresentation(box(1));
            command.setTargetEnd(0.5, 0.0);
            BaseApplication.getInstance().invokeCommand(command);
            assertSame(box(2).getModel(), ((UGeneralization) arrow.getModel()).getSubtype());
            assertSame(box(2), arrow.getSubPresentation());
        });
        // Exactly one message is expected, the bad-location one.
        assertEquals(List.of(ErrorHandler.getMessage("uml", "knob_bad_location.message")),
            messages);
    }

    private IRectPresentation box(int i) {
        return (IRectPresentation) diagram.getPresentations().get(i);
    }

    /*
     * Draws a generalization from the child's box to the parent's, as the generalization tool;
     * with a sibling, the new line shares the sibling's.
     */
    private GeneralizationPresentation generalize(IRectPresentation parent,
            IRectPresentation child, GeneralizationPresentation sibling) {
        // The presentation is created here and handed to the command, so the caller keeps a
        // reference to the line that is drawn.
        GeneralizationPresentation arrow = new GeneralizationPresentation();
        CreateGeneralizationCommand command = new CreateGeneralizationCommand();
        command.setGeneralizationPresentation(arrow);
        command.setSuperPresentation((ILabelPresentation) parent);
        command.setSubPresentation((ILabelPresentation) child);
        command.setSiblingPresentation(sibling);
        command.setDiagram(diagram);
        BaseApplication.getInstance().invokeCommand(command);
        return arrow;
    }
}
