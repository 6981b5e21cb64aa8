package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSequenceDiagram;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ProjectManager;

/**
 * Messages between the lifelines of a sequence diagram. Each command is set up as the
 * diagram's message tool sets it (the new message, the lifelines it is drawn from and to, the
 * diagram, the point clicked) and run by the application.
 */
public class SequenceMessageCommandsTest {

    private USequenceDiagram diagram;

    private ClassifierRolePresentation[] lifelines;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @Test
    void anAsynchronousMessageGoesBetweenTwoLifelinesWithActivationsAtBothEndsUntilUndone()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            MessagePresentation line = send(new CreateAsynMessageCommand(), 200);
            UMessage m = line.getMessage();

            assertTrue(m.getAction().isAsynchronous());
            assertSame(lifelines[0].getModel(), m.getSender());
            assertSame(lifelines[1].getModel(), m.getReceiver());
            assertTrue(interaction().getMessages().contains(m));
            IActivationPresentation sending = (IActivationPresentation) line.getSourcePresentation();
            IActivationPresentation receiving =
                (IActivationPresentation) line.getTargetPresentation();
            assertSame(lifelines[0], sending.getFather());
            assertSame(lifelines[1], receiving.getFather());
            assertSame(m, receiving.getActivator());
            assertEquals(200.0, receiving.getMinY());
            assertEquals(200.0, line.getSourceEndPnt().y, 0.001);
            assertEquals("1", line.getIndex());

            // a lifeline moved across, as the selection tool moves it, takes its activation along
            ResizeCommand move = new ResizeCommand();
            move.setPresentation(lifelines[1]);
            move.setMoveVector(new Vec2d(150, 0));
            BaseApplication.getInstance().invokeCommand(move);
            assertEquals(lifelines[1].getCenterX(), receiving.getCenterX(), 0.001);
            assertEquals(receiving.getLocation().x, line.getTargetEndPnt().x, 0.001);
            doc().undo();
            assertEquals(lifelines[1].getCenterX(), receiving.getCenterX(), 0.001);

            doc().undo();
            assertEquals(0, interaction().getMessages().size());
            assertEquals(2, diagram.getPresentations().size());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aDestroyMessageEndsTheLifelineAndNoMessageMayGoBelowIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            MessagePresentation line = send(new CreateDestroyMessageCommand(), 200);
            UMessage m = line.getMessage();

            assertSame(lifelines[1].getModel(), m.getReceiver());
            assertTrue(SimpleModelElement.containsSpecifiedStereotype(m, "destroy"));
            ITerminationPresentation end = lifelines[1].getTermination();
            assertNotNull(end);
            assertTrue(diagram.getPresentations().contains(end));
            assertEquals(end.getCenterY(),
                lifelines[1].getMaxY() + lifelines[1].getLifelineLength(), 0.001);
            assertSame(end, ((IActivationPresentation) line.getTargetPresentation()).getTermPs());

            send(new CreateAsynMessageCommand(), end.getCenterY() + 50);
            assertEquals(1, interaction().getMessages().size());
        });
        assertEquals(List.of(ErrorHandler.getMessage("uml",
            "message_cannot_below_termination.message")), messages);
    }

    @Test
    void aTerminationSetOnAnActivationEndsItsLifelineThere() throws Exception {
        AppWiring.answering(() -> {
            newDiagramWithTwoLifelines();
            MessagePresentation line = send(new CreateAsynMessageCommand(), 200);
            IActivationPresentation receiving =
                (IActivationPresentation) line.getTargetPresentation();
            TerminationPresentation end = new TerminationPresentation();
            end.setWidth(20.0);
            end.setHeight(20.0);

            receiving.setTermPs(end);
            assertSame(end, lifelines[1].getTermination());
            assertSame(end, receiving.getTermPs());
            assertSame(end, receiving.getRelatedTp());
            assertEquals(lifelines[1].getMaxY() + lifelines[1].getLifelineLength(),
                end.getCenterY(), 0.001);
        });
    }

    private MessagePresentation send(CreateMessageCommand command, double y) {
        MessagePresentation line = new MessagePresentation();
        command.setMessagePresentation(line);
        command.setSourcePresentation(lifelines[0]);
        command.setTargetPresentation(lifelines[1]);
        command.setDiagram(diagram);
        command.addPoint(new Pnt2d(lifelines[0].getCenterX(), y));
        command.addPoint(new Pnt2d(lifelines[1].getCenterX(), y));
        BaseApplication.getInstance().invokeCommand(command);
        return line;
    }

    /**
     * A new project with a sequence diagram showing two classifier roles with their lifelines.
     */
    private void newDiagramWithTwoLifelines() {
        AppWiring.showNewProject();
        ModelDocument doc = doc();
        lifelines = new ClassifierRolePresentation[2];
        try {
            doc.beginTransaction();
            diagram = (USequenceDiagram) new SimpleSequenceDiagram(doc)
                .createDiagram((UModelElement) ProjectManager.getCurrentModel(), false);
            for (int i = 0; i < 2; i++) {
                UClassifierRoleImp role = new UClassifierRoleImp();
                doc.register(role);
                new SimpleModelElement(doc).setNamespace(diagram.getCollaboration(), role);
                role.setNameString("role" + i);
                lifelines[i] = new ClassifierRolePresentation();
                doc.register(lifelines[i]);
                new SimpleDiagram(doc, diagram).addPresentation(lifelines[i], role);
                lifelines[i].setLocation(new Pnt2d(50 + 200 * i, 50));
                lifelines[i].resize();
            }
            doc.endTransaction();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private UInteraction interaction() {
        return (UInteraction) diagram.getCollaboration().getInteractions().get(0);
    }

    private static ModelDocument doc() {
        return AppContext.projectManager.getProject().doc;
    }
}
