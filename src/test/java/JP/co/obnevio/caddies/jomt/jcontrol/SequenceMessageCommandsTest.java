/*
 * These tests drive a sequence diagram editor the way a user would, by pressing palette tools and
 * simulating mouse drags on the canvas, and then check both the UML model and the presentations.
 * Most tests first call newDiagramWithTwoLifelines, which fills the diagram and lifelines fields;
 * send, interaction and the assertions read those fields, so the helper must run before them
 * within a test. Each test body runs inside AppWiring.answering, which returns the user-facing
 * messages raised while the body ran. Several tests compare that list with an empty list or with
 * an expected error text.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.SampleProjects;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ResizeModeTest;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ActionLabel;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * Messages between the lifelines of a sequence diagram, drawn with the diagram's message
 * tools from one lifeline to the other.
 */
public class SequenceMessageCommandsTest {

    /**
     * JUnit supplies a fresh temporary directory for each test; only the old-project test writes
     * into it.
     */
    @TempDir
    Path dir;

    /**
     * Set by newDiagramWithTwoLifelines for the current test and null before it runs.
     */
    private USequenceDiagram diagram;

    /**
     * Index 0 is the left lifeline and index 1 the right one; send always draws from index 0 to
     * index 1.
     */
    private ClassifierRolePresentation[] lifelines;

    /**
     * Runs once for the whole class, so every test shares the wiring and the changes propagator
     * installed here.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @Test
    void anAsynchronousMessageGoesBetweenTwoLifelinesWithActivationsAtBothEndsUntilUndone()
            throws Exception {
        // The message is drawn at y 200, so both the receiving activation and the message's ends
        // are expected at that level.
        List<String> messages = AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            MessagePresentation line = send("CreateAsynMessage", 200);
            UMessage m = line.getMessage();

            assertTrue(m.getAction().isAsynchronous());
            assertSame(lifelines[0].getModel(), m.getSender());
            assertSame(lifelines[1].getModel(), m.getReceiver());
            assertTrue(interaction().getMessages().contains(m));
            // The ends of a message line are activations, not the lifelines themselves; getFather
            // leads from each activation back to its lifeline.
            IActivationPresentation sending = (IActivationPresentation) line.getSourcePresentation();
            IActivationPresentation receiving =
                (IActivationPresentation) line.getTargetPresentation();
            assertSame(lifelines[0], sending.getFather());
            assertSame(lifelines[1], receiving.getFather());
            // The receiving activation records the message that started it as its activator.
            assertSame(m, receiving.getActivator());
            assertEquals(200.0, receiving.getMinY());
            assertEquals(200.0, line.getSourceEndPnt().y, 0.001);
            // It is the interaction's first message, so its index is "1".
            assertEquals("1", line.getIndex());

            // A single undo removes the whole creation, model message and presentations alike.
            doc().undo();
            assertEquals(0, interaction().getMessages().size());
            // the frame and the two lifelines
            assertEquals(3, diagram.getPresentations().size());
        });
        // An empty list means the tool raised no warning or question.
        assertEquals(List.of(), messages);
    }

    @Test
    void aLostMessageRunsLevelToItsEndMark() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            ToolModesTest.press(editor, "CreateAsynMessage");
            // The drag starts on the left lifeline at y 200 and ends at x 150, which lies between
            // the two lifelines placed at x 50 and 250, so no lifeline receives the message.
            Point start = ToolModesTest.canvasPoint(editor,
                new Pnt2d(lifelines[0].getCenterX(), 200));
            Point end = ToolModesTest.canvasPoint(editor, new Pnt2d(150, 200));
            ToolModesTest.drag(editor, start.x, start.y, end.x, end.y);
            List<?> shown = diagram.getPresentations().stream()
                .filter(p -> p instanceof MessagePresentation).toList();
            // The newest message presentation is the one just drawn.
            MessagePresentation line = (MessagePresentation) shown.get(shown.size() - 1);
            Pnt2d[] points = line.getOuterPoints();
            assertNull(line.getMessage().getReceiver());
            // The end mark keeps the start's y of 200, so the lost message stays level.
            assertEquals(200.0, points[points.length - 1].y, 0.001);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aLifelineDraggedAcrossByItsHeadTakesItsActivationAlongUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            MessagePresentation line = send("CreateAsynMessage", 200);
            IActivationPresentation receiving =
                (IActivationPresentation) line.getTargetPresentation();
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            double before = lifelines[1].getCenterX();
            // The press lands 5 units below the lifeline's top edge, inside its head, so the drag
            // moves the whole lifeline.
            Point head = ToolModesTest.canvasPoint(editor,
                new Pnt2d(before, lifelines[1].getLocation().y + 5));
            // The drag is 150 canvas pixels, and the assertion asks only for more than 100 model
            // units, which leaves room for the view's scale.
            ToolModesTest.drag(editor, head.x, head.y, head.x + 150, head.y);
            assertTrue(lifelines[1].getCenterX() > before + 100);
            // The activation is carried along and stays centred on its lifeline.
            assertEquals(lifelines[1].getCenterX(), receiving.getCenterX(), 0.001);
            // The message's target end follows the activation's left edge.
            assertEquals(receiving.getLocation().x, line.getTargetEndPnt().x, 0.001);
            // Undo puts both the lifeline and its activation back at their old x.
            doc().undo();
            assertEquals(before, lifelines[1].getCenterX(), 0.001);
            assertEquals(before, receiving.getCenterX(), 0.001);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aDestroyMessageEndsTheLifelineAndNoMessageMayGoBelowIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            MessagePresentation line = send("CreateDestroyMessage", 200);
            UMessage m = line.getMessage();

            assertSame(lifelines[1].getModel(), m.getReceiver());
            assertTrue(SimpleModelElement.containsSpecifiedStereotype(m, "destroy"));
            // Each canvas node is scanned for the action label, whose text is the stereotype in
            // guillemets, the index "1" and the message name.
            boolean shown = false;
            for (Object n : AppContext.viewManager.getCurrentDiagramView().getCanvas().getNodes()) {
                shown |= n instanceof ActionLabel && ((ActionLabel) n).getText()
                    .equals("\u00abdestroy\u00bb 1: " + m.getNameString());
            }
            assertTrue(shown);
            ITerminationPresentation end = lifelines[1].getTermination();
            assertNotNull(end);
            assertTrue(diagram.getPresentations().contains(end));
            // The termination sits at the lifeline's end: its head's bottom plus the lifeline
            // length.
            assertEquals(end.getCenterY(),
                lifelines[1].getMaxY() + lifelines[1].getLifelineLength(), 0.001);
            // The receiving activation refers to the same termination the lifeline holds.
            assertSame(end, ((IActivationPresentation) line.getTargetPresentation()).getTermPs());

            // A message 50 below the termination is refused, so the interaction keeps its one
            // message and the refusal text shows up in the answered messages.
            send("CreateAsynMessage", end.getCenterY() + 50);
            assertEquals(1, interaction().getMessages().size());
        });
        // Exactly one message is expected, the refusal text looked up under the "uml" key.
        assertEquals(List.of(ErrorHandler.getMessage("uml",
            "message_cannot_below_termination.message")), messages);
    }

    @Test
    void aSecondDestroyMessageLeavesNoTerminationOffTheLifelinesEnd() throws Exception {
        // The raised messages are not checked here.
        AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            send("CreateDestroyMessage", 200);
            // The second destroy message is drawn at 150, above the first one at 200.
            send("CreateDestroyMessage", 150);
            // Each termination left on the diagram must sit at the lifeline's end and on its
            // centre line, so none is left hanging where the first destroy had put it.
            for (Object p : diagram.getPresentations()) {
                if (p instanceof ITerminationPresentation) {
                    assertEquals(lifelines[1].getMaxY() + lifelines[1].getLifelineLength(),
                        ((ITerminationPresentation) p).getCenterY(), 0.001);
                    assertEquals(lifelines[1].getCenterX(),
                        ((ITerminationPresentation) p).getCenterX(), 0.001);
                }
            }
        });
    }

    @Test
    void aMessageLabelLeftAsItIsInPlaceKeepsTheMessagesName() throws Exception {
        AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            UMessage m = send("CreateAsynMessage", 200).getMessage();
            String name = m.getNameString();
            // The label is found by its text ending with the name, since the shown text carries an
            // index before it; passing null leaves the text as it was.
            AppWiring.typeInPlace(l -> l.getText().endsWith(name), null);
            assertEquals(name, m.getNameString());
        });
    }

    @Test
    void aTerminationSetOnAnActivationEndsItsLifelineThere() throws Exception {
        AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            MessagePresentation line = send("CreateAsynMessage", 200);
            IActivationPresentation receiving =
                (IActivationPresentation) line.getTargetPresentation();
            // This termination is built directly, with no command, and given a 20 by 20 size
            // before it is attached.
            TerminationPresentation end = new TerminationPresentation();
            end.setWidth(20.0);
            end.setHeight(20.0);

            // Setting it on the activation alone is enough to attach it to the lifeline and move
            // it to the lifeline's end.
            receiving.setTermPs(end);
            assertSame(end, lifelines[1].getTermination());
            assertSame(end, receiving.getTermPs());
            assertSame(end, receiving.getRelatedTp());
            assertEquals(lifelines[1].getMaxY() + lifelines[1].getLifelineLength(),
                end.getCenterY(), 0.001);
        });
    }

    @Test
    void aMessageUnderACombinedFragmentPlacedOverItIsSelectedByAClick() throws Exception {
        AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            MessagePresentation line = send("CreateAsynMessage", 200);
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            // The fragment's corner at (20, 150) lies above the message at y 200.
            Point corner = ToolModesTest.canvasPoint(editor, new Pnt2d(20, 150));
            ToolModesTest.press(editor, "CreateCombinedFragment");
            // A press and release at the same point places the fragment with its default size.
            ToolModesTest.drag(editor, corner.x, corner.y, corner.x, corner.y);
            Point on = ToolModesTest.canvasPoint(editor, new Pnt2d(200, 200));
            // A click at (200, 200) lies on the message, which runs at y 200 between the two
            // lifelines.
            ToolModesTest.drag(editor, on.x, on.y, on.x, on.y);
            // Only the message is selected, not the fragment that covers it.
            assertEquals(List.of(line), List.of(editor.getSelectedPresentations()));
        });
    }

    @Test
    void aCombinedFragmentPlacedOverAMessageHoldsItAndAnOperandAddedGoesBelowIt()
            throws Exception {
        AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            // The message is drawn at 230, below the fragment's corner at 150.
            MessagePresentation line = send("CreateAsynMessage", 230);
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            // The corner is 20 left of the first lifeline's centre, so the fragment spans that
            // lifeline.
            Point corner = ToolModesTest.canvasPoint(editor,
                new Pnt2d(lifelines[0].getCenterX() - 20, 150));
            ToolModesTest.press(editor, "CreateCombinedFragment");
            ToolModesTest.drag(editor, corner.x, corner.y, corner.x, corner.y);
            // The newest presentation is the fragment just placed.
            CombinedFragmentPresentation fragment = (CombinedFragmentPresentation)
                diagram.getPresentations().get(diagram.getPresentations().size() - 1);
            // A click 5 units inside the corner selects the fragment before the operand command is
            // issued.
            ToolModesTest.drag(editor, corner.x + 5, corner.y + 5, corner.x + 5, corner.y + 5);
            BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
                ActionEvent.ACTION_PERFORMED, "CreateInteractionOperandFromDgm", null, 0));
            UCombinedFragment model = (UCombinedFragment) fragment.getModel();
            // Placing the fragment over the message put the message into the fragment's first
            // operand.
            assertSame(model.getOperands().get(0), line.getMessage().getOperand());
            // The boundary of the added operand, at offset index 1, lies below the message's y of
            // 230.
            assertTrue(fragment.getMinY() + fragment.getOperandOffset(1) > 230);
        });
    }

    @Test
    void aLifelineRenamedLongOnTheRightIsInsideTheFrame() throws Exception {
        AppWiring.answering(() -> {
            ClassifierRolePresentation third = aThirdLifelineOnTheRight();
            rename(third.getModel(), "theWarehouseManagementSystemControllerOfTheShop");
            IFramePresentation frame = SimpleDiagram.getFramePresentation(diagram);
            // The message argument shows both x values when the check fails.
            assertTrue(third.getMaxX() < frame.getMaxX(), third.getMaxX() + " " + frame.getMaxX());
        });
    }

    @Test
    void aMessageOnTheRightRenamedLongHasItsNameInsideTheFrame() throws Exception {
        AppWiring.answering(() -> {
            ClassifierRolePresentation third = aThirdLifelineOnTheRight();
            // This message goes from the right lifeline of the pair to the third lifeline.
            MessagePresentation line = SequenceCollaborationDiagramsTest.sendMessage(
                "CreateAsynMessage", diagram, lifelines[1], third, 200);
            rename(line.getModel(),
                "sendTheCompleteOrderDetailsToTheWarehouse(order, customer, address)");
            IFramePresentation frame = SimpleDiagram.getFramePresentation(diagram);
            assertTrue(line.getNamePresentation().getMaxX() < frame.getMaxX(),
                line.getNamePresentation().getMaxX() + " " + frame.getMaxX());
        });
    }

    /*
     * Opens a new sequence diagram with two lifelines and places a third with the palette near
     * the right of the frame.
     */
    private ClassifierRolePresentation aThirdLifelineOnTheRight() {
        newDiagramWithTwoLifelines();
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        // x 450 is right of the pair at 50 and 250, near the right of the frame.
        Point at = ToolModesTest.canvasPoint(editor, new Pnt2d(450, 50));
        ToolModesTest.press(editor, "CreateClassifierRole");
        ToolModesTest.drag(editor, at.x, at.y, at.x, at.y);
        // The newest presentation is the lifeline just placed.
        return (ClassifierRolePresentation)
            diagram.getPresentations().get(diagram.getPresentations().size() - 1);
    }

    /*
     * Runs ModifyName on the element with the text, as the label edited in place sets it up.
     */
    private static void rename(UModelElement element, String text) {
        // The command is given its element and text and then invoked through the application, as
        // the in-place editor would do.
        ModifyNameCommand command = new ModifyNameCommand();
        command.setModelElement(element);
        command.setName2(text);
        BaseApplication.getInstance().invokeCommand(command);
    }

    @Test
    void aSelectedMessageDraggedByItsMiddleGetsNoBend() throws Exception {
        AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            MessagePresentation line = send("CreateAsynMessage", 200);
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            // (150, 200) lies on the message; the first click selects it.
            Point on = ToolModesTest.canvasPoint(editor, new Pnt2d(150, 200));
            ToolModesTest.drag(editor, on.x, on.y, on.x, on.y);
            // The second press starts on the selected message's middle and drags it 80 down.
            ToolModesTest.drag(editor, on.x, on.y, on.x, on.y + 80);
            // Only two points means no bend point was inserted.
            assertEquals(2, line.getAllPoints().length);
        });
    }

    @Test
    void aDraggedActivationStaysOnItsLifelineAndItsMessageLevel() throws Exception {
        AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            MessagePresentation line = send("CreateAsynMessage", 200);
            IActivationPresentation receiving =
                (IActivationPresentation) line.getTargetPresentation();
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            Point at = ToolModesTest.canvasPoint(editor,
                new Pnt2d(receiving.getCenterX(), receiving.getMinY() + 10));
            // A click at the same point first selects the activation.
            ToolModesTest.drag(editor, at.x, at.y, at.x, at.y);
            // It is then dragged 40 right and 50 down.
            ToolModesTest.drag(editor, at.x, at.y, at.x + 40, at.y + 50);
            // The activation's x snaps back to the lifeline's centre.
            assertEquals(lifelines[1].getCenterX(), receiving.getCenterX(), 0.001);
            // Both message ends share one y, so the message stays level.
            assertEquals(line.getSourceEndPnt().y, line.getTargetEndPnt().y, 0.001);
        });
    }

    @Test
    void anActivationsBottomHandleLengthensItAndItsTopHandleLeavesItsMessageLevel()
            throws Exception {
        AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            MessagePresentation line = send("CreateAsynMessage", 200);
            IActivationPresentation receiving =
                (IActivationPresentation) line.getTargetPresentation();
            IActivationPresentation sending =
                (IActivationPresentation) line.getSourcePresentation();
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            // Handle drags are in canvas pixels, so expected model changes divide by the scale: at
            // scale 1.0, 60 pixels lengthen the activation by 60, at 2.0 by 30.
            double scale = editor.getCoordinateTransform().getScale();
            double height = receiving.getHeight();
            Point at = ToolModesTest.canvasPoint(editor, ToolModesTest.center(receiving));
            ToolModesTest.drag(editor, at.x, at.y, at.x, at.y);
            ResizeModeTest.dragBottomRightHandle(editor, receiving, 0, 60);
            // The tolerance of 1.0 absorbs rounding between pixels and model units.
            assertEquals(height + 60 / scale, receiving.getHeight(), 1.0);

            at = ToolModesTest.canvasPoint(editor, ToolModesTest.center(sending));
            ToolModesTest.drag(editor, at.x, at.y, at.x, at.y);
            // The sending activation's location is its top-left corner, where its top handle sits.
            Point top = ToolModesTest.canvasPoint(editor, sending.getLocation());
            ToolModesTest.drag(editor, top.x, top.y, top.x, top.y - 25);
            // The top moves up 25 pixels' worth from 200, while both message ends below stay at
            // 200.
            assertEquals(200 - 25 / scale, sending.getMinY(), 1.0);
            assertEquals(200.0, line.getSourceEndPnt().y, 0.001);
            assertEquals(200.0, line.getTargetEndPnt().y, 0.001);
        });
    }

    /** Draws a message with the palette's tool from the first lifeline to the second. */
    private MessagePresentation send(String tool, double y) {
        // The y is in model units, and the message is drawn level at that y.
        return SequenceCollaborationDiagramsTest.sendMessage(tool, diagram, lifelines[0],
            lifelines[1], y);
    }

    @Test
    void aMessageBackIntoAnOldProjectsActivationEndsOnTheNestedActivationItsUpgradeMoves()
            throws Exception {
        // A one-element array lets the lambda hand the offset out, because locals captured by a
        // lambda must be effectively final.
        double[] offset = new double[1];
        List<String> messages = AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            IActivationPresentation called = (IActivationPresentation)
                send("CreateAsynMessage", 200).getTargetPresentation();
            // The return message starts halfway down the called activation and goes back to the
            // calling lifeline.
            MessagePresentation back = SequenceCollaborationDiagramsTest.sendMessage(
                "CreateAsynMessage", diagram, lifelines[1], lifelines[0],
                called.getLocation().y + called.getHeight() / 2);
            // The offset is how far the drawn end lies from the left edge of the activation it
            // targets.
            offset[0] = lastDrawn(back)
                - ((IActivationPresentation) back.getTargetPresentation()).getLocation().x;
        });
        File file = dir.resolve("old.jude").toFile();
        // The project is written out in model version 20 to the temporary file.
        SampleProjects.writeAsModelVersion(doc().getRoot(), 20, file);
        // The open command takes the file path after the "OpenPrjSeq%" prefix in its command
        // string.
        List<String> opened = AppWiring.answering(() -> BaseApplication.getInstance()
            .invokeCommand(new CommandEvent(this, ActionEvent.ACTION_PERFORMED,
                "OpenPrjSeq%" + file.getAbsolutePath(), null, 0)));

        // Drawing the project raised no messages.
        assertEquals(List.of(), messages);
        // only the question whether to save the project drawn
        assertEquals(1, opened.size());
        MessagePresentation back = null;
        // The return message is recognised by its index "2"; a later match replaces an earlier
        // one.
        for (Object entity : doc().getAllEntities()) {
            if (entity instanceof MessagePresentation && "2".equals(
                    ((MessagePresentation) entity).getIndex())) {
                back = (MessagePresentation) entity;
            }
        }
        IActivationPresentation nested = (IActivationPresentation) back.getTargetPresentation();
        // After loading, the nested activation has exactly one activation to its left.
        assertEquals(1, nested.getAllLeftActivation().size());
        // After loading, the drawn end keeps the same offset from the nested activation's left
        // edge as before saving.
        assertEquals(nested.getLocation().x + offset[0], lastDrawn(back), 0.001);
    }

    @Test
    void aMessageBackIntoTheCallingLifelineNestsItsActivation10ToTheRight() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            MessagePresentation call = send("CreateAsynMessage", 200);
            IActivationPresentation outer = (IActivationPresentation) call.getSourcePresentation();
            IActivationPresentation called = (IActivationPresentation) call.getTargetPresentation();
            // The message back into the calling lifeline starts halfway down the called
            // activation, so its target nests inside the outer activation.
            IActivationPresentation nested = (IActivationPresentation)
                SequenceCollaborationDiagramsTest.sendMessage("CreateAsynMessage", diagram,
                    lifelines[1], lifelines[0], called.getMinY() + called.getHeight() / 2)
                .getTargetPresentation();

            assertSame(lifelines[0], nested.getFather());
            // For example, an outer activation with minX 40 gives a nested minX of 50.
            assertEquals(outer.getMinX() + 10, nested.getMinX(), 0.001);
            // The outer activation is the only one to the nested one's left.
            assertEquals(List.of(outer), nested.getAllLeftActivation());
        });
        assertEquals(List.of(), messages);
    }

    /** The x of the end of the message as drawn. */
    private static double lastDrawn(MessagePresentation message) {
        Pnt2d[] drawn = message.getOuterPoints();
        // The last of the outer points is the drawn end of the message.
        return drawn[drawn.length - 1].x;
    }

    /**
     * A new project with a sequence diagram added to its model and open in the editor, and two
     * lifelines placed with the diagram's palette.
     */
    private void newDiagramWithTwoLifelines() {
        // A new project is opened first, and the sequence diagram command then adds a diagram to
        // it, which becomes the current view.
        AppWiring.openNewClassDiagram(0);
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, "CreateSequenceDiagramFromPrj", null, 0));
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        diagram = (USequenceDiagram) editor.getDiagram();
        lifelines = new ClassifierRolePresentation[2];
        for (int i = 0; i < 2; i++) {
            // 50 + 200 * i places the lifelines at x 50 and 250, both at y 50.
            Point at = ToolModesTest.canvasPoint(editor, new Pnt2d(50 + 200 * i, 50));
            ToolModesTest.press(editor, "CreateClassifierRole");
            ToolModesTest.drag(editor, at.x, at.y, at.x, at.y);
            List<?> shown = diagram.getPresentations();
            // The newest presentation is the lifeline just placed.
            lifelines[i] = (ClassifierRolePresentation) shown.get(shown.size() - 1);
        }
    }

    private UInteraction interaction() {
        // Messages are read from the first interaction of the diagram's collaboration.
        return (UInteraction) diagram.getCollaboration().getInteractions().get(0);
    }

    private static ModelDocument doc() {
        // The current project's document, used for undo and for the scan of all entities.
        return AppContext.projectManager.getProject().doc;
    }
}
