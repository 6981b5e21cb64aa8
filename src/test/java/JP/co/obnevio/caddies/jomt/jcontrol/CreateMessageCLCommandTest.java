/*
 * Tests message creation on a collaboration diagram. newDiagramWithTwoLinkedObjects opens a new
 * project. It places two named classifier roles side by side and joins them through a relation
 * command that builds the association role. send then sets up a message command as the message
 * tool would and runs it through the application. Direction true sends from the first object to
 * the second, and false sends the reverse. The tests check the model links, numbering, label text
 * and label placement beside a horizontal or upright link, undo, renaming, and refusal on a class
 * diagram. Each test runs wholly on the Swing event thread.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEndRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.ModelDocument;
import unnamed.ProjectManager;

/**
 * Messages along the links of a collaboration diagram. The message command is set up as the
 * diagram's message tool sets it (the new message, the link clicked, the diagram, the direction)
 * and run by the application.
 */
public class CreateMessageCLCommandTest {

    /**
     * Filled by newDiagramWithTwoLinkedObjects before any message is sent.
     */
    private UCollaborationDiagram diagram;

    /**
     * Index 0 is the link's source and index 1 its target; send relies on this order for
     * direction.
     */
    private ObjectPresentation[] objects;

    /**
     * The link presentation every message command is given.
     */
    private AssociationRolePresentation link;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @Test
    void aMessageGoesAlongTheLinkFromItsSourceNumberedAndBesideItUntilUndone() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            newDiagramWithTwoLinkedObjects();
            MessageCLPresentation message = send(true);
            UMessage model = message.getMessage();

            assertSame(objects[0].getModel(), model.getSender());
            assertSame(objects[1].getModel(), model.getReceiver());
            assertSame(link.getModel(), model.getCommunicationConnection());
            assertTrue(interaction().getMessages().contains(model));
            assertTrue(diagram.getPresentations().contains(message));
            assertTrue(link.getClients().contains(message));
            // The first message on the interaction is numbered "1", and its label puts that number
            // and a colon before the name.
            assertEquals("1", message.getIndex());
            assertEquals("1: " + model.getNameString(), message.getLabel());
            Pnt2d middle = message.getLinkPoint();
            // The two objects share y = 100, so the link is horizontal. The label's bottom edge (y
            // plus height) must lie short of the link point's y, that is, wholly on one side of
            // the link.
            assertTrue(message.getLocation().y + message.getHeight() < middle.y);

            doc().undo();
            assertEquals(0, interaction().getMessages().size());
            // Undo removes only the message; three presentations remain: the two objects and the
            // link.
            assertEquals(3, diagram.getPresentations().size());
        });
    }

    @Test
    void aMessageAlongAnUprightLinkIsWrittenBesideItNotAcrossIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            newDiagramWithTwoLinkedObjects();
            putTheSecondObjectUnderTheFirst();
            MessageCLPresentation message = send(true);
            // With the link upright, the label starts to the right of the link point's x rather
            // than straddling it.
            assertTrue(message.getLocation().x > message.getLinkPoint().x);
        });
    }

    @Test
    void theMessagesAlongAnUprightLinkStandOneUnderAnotherCloseBesideItArrowsClearOfIt()
            throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            newDiagramWithTwoLinkedObjects();
            putTheSecondObjectUnderTheFirst();
            // Directions alternate, so both senders of the same link are stacked together.
            MessageCLPresentation[] sent = {send(true), send(false), send(true)};
            double linkX = sent[0].getLinkPoint().x;
            for (int i = 0; i < sent.length; i++) {
                // Each label's left edge is less than 30 to the right of the link.
                assertTrue(sent[i].getLocation().x - linkX < 30.0, "label " + i + " close");
                // The arrow's head, 6 to each side of it, stays off the link.
                for (Pnt2d point : sent[i].getMessageCLPoints()) {
                    assertTrue(point.x - linkX > 8.0, "arrow " + i + " clear of the link");
                }
                if (i > 0) {
                    // Each label's rectangle must not overlap the one before it, so the stack does
                    // not collide.
                    assertTrue(!sent[i].getRect().intersects(sent[i - 1].getRect()));
                }
            }
        });
    }

    @Test
    void aMessageAgainstTheLinkIsSentByItsTargetAndTakesTheNextNumber() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            newDiagramWithTwoLinkedObjects();
            send(true);
            MessageCLPresentation back = send(false);
            assertSame(objects[1].getModel(), back.getMessage().getSender());
            assertSame(objects[0].getModel(), back.getMessage().getReceiver());
            // Numbering runs across both directions, so the reply is "2" and not "1".
            assertEquals("2", back.getIndex());
            // After the reply, getReceiverInvs of the first role holds exactly one entry.
            assertEquals(1, ((UClassifierRoleImp) objects[0].getModel()).getReceiverInvs().size());
        });
    }

    @Test
    void aMessageRenamedInPlaceShowsItsNewName() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            newDiagramWithTwoLinkedObjects();
            MessageCLPresentation message = send(true);
            ModifyNameCommand rename = new ModifyNameCommand();
            rename.setModelElement(message.getMessage());
            rename.setName2("login");
            BaseApplication.getInstance().invokeCommand(rename);
            // The number is kept and only the name part of the label changes.
            assertEquals("1: login", message.getLabel());
        });
    }

    @Test
    void onAClassDiagramNoMessageIsMade() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            newDiagramWithTwoLinkedObjects();
            // The diagram found for the current model, used as the wrong kind of diagram for a
            // message.
            UDiagram classDiagram = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            MessageCLPresentation message = new MessageCLPresentation();
            CreateMessageCLCommand command = new CreateMessageCLCommand();
            command.setMessagePresentation(message);
            command.setLinkPresentation(link);
            command.setDiagram(classDiagram);
            BaseApplication.getInstance().invokeCommand(command);
            assertEquals(0, interaction().getMessages().size());
            // Neither the interaction nor the class diagram gains anything.
            assertEquals(0, classDiagram.getPresentations().size());
        });
    }

    private MessageCLPresentation send(boolean direction) {
        MessageCLPresentation message = new MessageCLPresentation();
        CreateMessageCLCommand command = new CreateMessageCLCommand();
        command.setMessagePresentation(message);
        command.setLinkPresentation(link);
        command.setDiagram(diagram);
        // true gives sender objects[0] and receiver objects[1], matching the link's source and
        // target; false swaps them.
        command.setDirection(direction);
        BaseApplication.getInstance().invokeCommand(command);
        return message;
    }

    /**
     * A new project with a collaboration diagram showing two classifier roles joined by an
     * association role.
     */
    private void newDiagramWithTwoLinkedObjects() {
        AppWiring.showNewProject();
        ModelDocument doc = doc();
        objects = new ObjectPresentation[2];
        try {
            doc.beginTransaction();
            // The collaboration behind this diagram becomes the namespace of the roles and of the
            // link created below.
            diagram = (UCollaborationDiagram) new SimpleCollaborationDiagram(doc, null)
                .createDiagram(ProjectManager.getCurrentModel(), false);
            for (int i = 0; i < 2; i++) {
                UClassifierRoleImp role = new UClassifierRoleImp();
                doc.register(role);
                new SimpleModelElement(doc).setNamespace(diagram.getCollaboration(), role);
                role.setNameString("role" + i);
                objects[i] = new ObjectPresentation();
                doc.register(objects[i]);
                new SimpleDiagram(doc, diagram).addPresentation(objects[i], role);
                // The objects sit at x = 50 and x = 350 on the same y, so the link between them
                // runs horizontally. resize follows setLocation for each one.
                objects[i].setLocation(new Pnt2d(50 + 300 * i, 100));
                objects[i].resize();
            }
            // The transaction closes before the relation command is invoked, which runs separately
            // through the application.
            doc.endTransaction();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        link = new AssociationRolePresentation();
        // createRelation builds the association role in the collaboration, with one end role for
        // each object, in the document store the command passes in.
        CreateRelationCommand command = new CreateRelationCommand() {
            public UModelElement createRelation(ModelDocument store) {
                UCollaboration collaboration =
                    CreateMessageCLCommandTest.this.diagram.getCollaboration();
                UAssociationRoleImp role = new UAssociationRoleImp();
                store.register(role);
                new SimpleModelElement(store).setNamespace(collaboration, role);
                for (ObjectPresentation object : objects) {
                    new SimpleAssociationEndRole(store).createAssociationEndRole(collaboration,
                        role, (UClassifierRole) object.getModel());
                }
                return role;
            }
        };
        // Source and target follow the objects array order, which send's direction depends on.
        command.setSourcePresentation(objects[0]);
        command.setTargetPresentation(objects[1]);
        command.setAssociationPresentation(link);
        command.setDiagram(diagram);
        BaseApplication.getInstance().invokeCommand(command);
    }

    /*
     * Moves the second object under the first, so that the link between them is upright.
     */
    private void putTheSecondObjectUnderTheFirst() {
        try {
            doc().beginTransaction();
            // x = 50 matches the first object at (50, 100), so the link becomes upright.
            // updatePoints recomputes its points inside the same transaction.
            objects[1].setLocation(new Pnt2d(50, 300));
            link.updatePoints();
            doc().endTransaction();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private UInteraction interaction() {
        // Messages are counted on the first interaction of the diagram's collaboration.
        return (UInteraction) diagram.getCollaboration().getInteractions().get(0);
    }

    private static ModelDocument doc() {
        return AppContext.projectManager.getProject().doc;
    }
}
