/*
 * Drives sequence and collaboration diagrams through the application as a user would: each test
 * starts from a new project made by the CreateNewPrjSeq command with the project tree's first row
 * selected, adds a diagram from the tree, then presses palette tools and drags on the canvas
 * through ToolModesTest helpers. placeRole, sendMessage, drawWithTool and addFragmentOfTwoOperands
 * build the diagram and return the newest presentation of a kind, found at the end of the
 * diagram's list. The tests check the model, the presentations, painted pixels, property pages and
 * popups, also across undo, redo, cloning, save and reopen. Every AppWiring.answering block must
 * return no messages, except in the test that expects the program's refusal.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramPopupModeTest;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jview.ModelPaneManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ActionLabel;
import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.BaseCommand;
import unnamed.CommandEvent;
import unnamed.DiagramCanvas;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.FileNameField;
import unnamed.GeneralPage;
import unnamed.MessageComboItem;
import unnamed.MessageDetailPanel;
import unnamed.MessagePane;
import unnamed.NodeUserData;
import unnamed.ShapeView;
import unnamed.TreeExpander;

/**
 * Sequence and collaboration diagrams added from the project tree, with what their
 * palettes and popups add, each command set up as its tool or item sets it and run by the
 * application; the message's property page; and a message the rules refuse. A collaboration
 * diagram is an interaction diagram: roles selected together open the popup of objects.
 */
public class SequenceCollaborationDiagramsTest {

    @BeforeAll
    static void wire() throws Exception {
        // Wired once for the class; all tests share the static application behind AppContext and
        // BaseApplication.getInstance().
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProjectWithItsModelSelected() throws Exception {
        // The messages of this setup block are not checked.
        AppWiring.answering(() -> run("CreateNewPrjSeq", null));
        // Runs on the Swing event thread and waits; row 0 is selected so the commands run from the
        // project tree have the model as their target.
        SwingUtilities.invokeAndWait(() -> AppContext.projectView.getHost().getComponent()
            .setSelectionRow(0));
    }

    @Test
    void sequenceDiagramTakesLifelinesAMessageAFragmentWithASecondOperandAndShowsTheMessage()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateSequenceDiagramFromPrj", null);
            // The new diagram is the one shown by the current editor.
            USequenceDiagram diagram = (USequenceDiagram) current();
            assertEquals("Sequence Diagram", diagram.getDiagramType());
            ClassifierRolePresentation[] lifelines = new ClassifierRolePresentation[3];
            for (int i = 0; i < 3; i++) {
                // Lifelines at x 50, 250 and 450, each clicked at height 40.
                lifelines[i] = (ClassifierRolePresentation) placeRole(diagram, 50 + 200 * i);
                // Each lifeline's role lives in the diagram's collaboration.
                assertSame(diagram.getCollaboration(), lifelines[i].getModel().getNamespace());
            }
            // Drawn with the CreateAsynMessage tool at height 150 from lifeline 0 to lifeline 1.
            MessagePresentation line =
                sendMessage("CreateAsynMessage", diagram, lifelines[0], lifelines[1], 150);

            // The fragment's corner at (30, 250), below the message.
            CombinedFragmentPresentation frame = addFragmentOfTwoOperands(diagram, 30, 250);
            // One operand from placing the fragment and a second from the popup command make two.
            assertEquals(2, ((UCombinedFragment) frame.getModel()).getOperands().size());

            UMessage sent = line.getMessage();
            // The model pane manager maps a message to MessagePane as its pane class.
            assertSame(MessagePane.class, new ModelPaneManager().getPresentationClass(sent));
            MessageDetailPanel page = new MessageDetailPanel();
            page.setModelElement(sent);
            // The page is filled from the message before its parameters are collected.
            page.updateView();
            // The message is the first and only one on the diagram, and the page collects "1" for
            // it under the key m8.
            assertEquals("1", page.collectParameters().get("m8"));
            // The sending role lists the message among its sender invs.
            assertEquals(List.of(sent), ((UClassifierRole) lifelines[0].getModel())
                .getSenderInvs());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theFrameGrowsRoundWhatIsPlacedOutsideIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            // Roles reach x 550 and the fragment sits at height 400; every box must still lie
            // inside the frame.
            assertAllInFrame(threeLifelinesAndAFragment());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theFrameGrowsRoundALifelineMovedOutsideItUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateSequenceDiagramFromPrj", null);
            UDiagram diagram = current();
            // The frame presentation of the sequence diagram, whose width is watched across the
            // drag and the undo.
            IFramePresentation frame = SimpleDiagram.getFramePresentation(diagram);
            // The lifeline at x 550, the rightmost.
            IRectPresentation last = (IRectPresentation) placeRole(diagram, 550);
            double width = frame.getWidth();
            // the lifeline dragged by its head out of the frame
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            // Grabbed 5 below the top of the role's box at its centre, on its head rather than its
            // line.
            Point head = ToolModesTest.canvasPoint(editor,
                new Pnt2d(last.getCenterX(), last.getLocation().y + 5));
            // Dragged 300 to the right at the same height.
            ToolModesTest.drag(editor, head.x, head.y, head.x + 300, head.y);
            assertTrue(frame.getWidth() > width);
            assertAllInFrame(diagram);
            // Undoing the drag must bring the frame back to the width it had, within 0.001.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(width, frame.getWidth(), 0.001);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theFrameGrowsRoundTheLifelineOfALifelinePlacedLow() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateSequenceDiagramFromPrj", null);
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            // Clicked at height 300, lower than the 40 placeRole uses, so the role's lifeline
            // reaches further down.
            Point at = ToolModesTest.canvasPoint(editor, new Pnt2d(50, 300));
            ToolModesTest.press(editor, "CreateClassifierRole");
            ToolModesTest.drag(editor, at.x, at.y, at.x, at.y);
            List<?> shown = current().getPresentations();
            // The newest presentation, at the end of the list, taken as the role.
            IClassifierRolePresentation role =
                (IClassifierRolePresentation) shown.get(shown.size() - 1);
            // The frame's bottom must lie below the end of the lifeline, the role box's bottom
            // plus the lifeline length.
            assertTrue(SimpleDiagram.getFramePresentation(current()).getMaxY()
                > role.getMaxY() + role.getLifelineLength());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theFrameStillHoldsWhatIsInItAfterSaveAndOpen() throws Exception {
        // The file lives in a new temporary directory under the name s.jude.
        File file = Files.createTempDirectory("frame").resolve("s.jude").toFile();
        List<String> messages = AppWiring.answering(() -> {
            UDiagram diagram = threeLifelinesAndAFragment();
            AppWiring.saveCloseAndReopen(file);
            // The reopened diagram is found by the name of the one saved, and the check runs on
            // the loaded presentations.
            assertAllInFrame((UDiagram) AppWiring.findOwned(diagram.getNameString()));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aLifelineDraggedUnderAFragmentIsCoveredByItAndOneDraggedOutNoLonger() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateSequenceDiagramFromPrj", null);
            UDiagram diagram = current();
            // A role at x 600, right of the fragment placed next at (30, 250).
            IRectPresentation role = (IRectPresentation) placeRole(diagram, 600);
            CombinedFragmentPresentation frame = addFragmentOfTwoOperands(diagram, 30, 250);
            // Read once; the same list object is checked after each drag, while after the undo the
            // list is fetched again from the fragment.
            List<?> covereds = ((UCombinedFragment) frame.getModel()).getCovereds();
            assertEquals(List.of(), covereds);
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            Point head = ToolModesTest.canvasPoint(editor,
                new Pnt2d(role.getCenterX(), role.getLocation().y + 5));
            // Only the x of the fragment's centre is used; the drag keeps the height of the role's
            // head.
            Point under = ToolModesTest.canvasPoint(editor, new Pnt2d(frame.getCenterX(), 0));
            // Dragging the head under the fragment must make the role covered by it.
            ToolModesTest.drag(editor, head.x, head.y, under.x, head.y);
            assertEquals(List.of(role.getModel()), covereds);
            // Dragging it back to where it started must uncover it.
            ToolModesTest.drag(editor, under.x, head.y, head.x, head.y);
            assertEquals(List.of(), covereds);
            // Undo reverses only the last drag, so the role is covered again.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(List.of(role.getModel()),
                ((UCombinedFragment) frame.getModel()).getCovereds());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void messagesDrawnInAnOperandAreItsAndTheirPropertyPageSetsIndexActivatorAndPredecessor()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateSequenceDiagramFromPrj", null);
            UDiagram diagram = current();
            // Two lifelines, a at x 50 and b at x 150.
            ClassifierRolePresentation a = (ClassifierRolePresentation) placeRole(diagram, 50);
            ClassifierRolePresentation b = (ClassifierRolePresentation) placeRole(diagram, 150);
            // A message from b to a at height 100, above the fragment, later picked as activator.
            UMessage call = sendMessage("CreateAsynMessage", diagram, b, a, 100).getMessage();
            // The fragment's corner at height 120, with its second operand added.
            UCombinedFragment fragment =
                (UCombinedFragment) addFragmentOfTwoOperands(diagram, 30, 120).getModel();
            // Two messages from a to b at heights 190 and 220, inside the second operand.
            MessagePresentation first = sendMessage("CreateAsynMessage", diagram, a, b, 190);
            MessagePresentation second = sendMessage("CreateAsynMessage", diagram, a, b, 220);
            // The first message belongs to operand 1, the second operand.
            assertSame(fragment.getOperands().get(1), first.getMessage().getOperand());
            assertTrue(((UInteractionOperand) fragment.getOperands().get(1)).getMessages()
                .contains(second.getMessage()));

            // On each page the activator is picked, then on the second's the first message as
            // its predecessor, and a number typed.
            MessageDetailPanel page = pageOf(first);
            // The combo item wraps the page and the call; selecting it sets the first message's
            // activator.
            page.activatorCombo.setSelectedItem(new MessageComboItem(page, call));
            page = pageOf(second);
            // An activator picked where there was none is undone and redone.
            AppContext.projectManager.getProject().doc.undo();
            assertNull(first.getMessage().getActivator());
            AppContext.projectManager.getProject().doc.redo();
            assertSame(call, first.getMessage().getActivator());
            // The activator for the second message, picked on its own page.
            page.activatorCombo.setSelectedItem(new MessageComboItem(page, call));
            // A new page for the second message after the activator change, on which its
            // predecessor is picked.
            page = pageOf(second);
            page.predecessorCombo.setSelectedItem(new MessageComboItem(page, first.getMessage()));
            // The page's FileNameField is taken as the index field; postActionEvent fires its
            // action listeners, committing the typed "9".
            FileNameField index = AppWiring.find(page, FileNameField.class);
            index.setText("9");
            index.postActionEvent();
            assertSame(call, second.getMessage().getActivator());
            assertEquals(List.of(first.getMessage()), second.getMessage().getPredecessors());
            assertEquals("9", second.getIndex());
            // The canvas shows the message as its index, a colon and its name, here "9: " followed
            // by the name.
            String label = "9: " + second.getMessage().getNameString();
            // Some ActionLabel on the canvas must carry that text; the label is the failure
            // message.
            assertTrue(AppContext.viewManager.getCurrentDiagramView().getCanvas().getNodes()
                .stream().anyMatch(n -> n instanceof ActionLabel
                    && label.equals(((ActionLabel) n).getText())), label);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aCombinedFragmentIsDrawnWithItsOutlineOperatorDashedSeparatorAndHandlesAndIsUndone()
            throws Exception {
        // A one-element array lets the lambda hand the image out, since locals it captures cannot
        // be reassigned.
        BufferedImage[] image = new BufferedImage[1];
        List<String> messages = AppWiring.answering(() -> {
            run("CreateSequenceDiagramFromPrj", null);
            // Corner at (100, 100); the pixel areas checked below follow from that corner.
            addFragmentOfTwoOperands(current(), 100, 100);
            image[0] = AppWiring.paintCanvas(400);
            // Two undos, one for the second operand and one for the placing, must leave no
            // fragment.
            run("Undo", null);
            run("Undo", null);
            assertTrue(current().getPresentations().stream()
                .noneMatch(p -> p instanceof CombinedFragmentPresentation));
        });
        assertEquals(List.of(), messages);
        // The outline along its left and bottom sides, the operator and the dashed separator 50
        // below the top; inside the second operand nothing is drawn. Selected, it shows its
        // handles, one on its top left corner.
        assertTrue(darkPixels(image[0], 96, 96, 4, 4) > 0, "handle");
        // A column 3 wide and 80 high from (99, 130); at least 80 dark pixels, about one for each
        // row of the left side.
        assertTrue(darkPixels(image[0], 99, 130, 3, 80) >= 80, "left side");
        // A band 140 wide and 3 high from (130, 219); at least 140 dark pixels, about one for each
        // column of the bottom side.
        assertTrue(darkPixels(image[0], 130, 219, 140, 3) >= 140, "bottom side");
        // A 25 by 14 area just inside the top-left corner, where the operator is written.
        assertTrue(darkPixels(image[0], 105, 104, 25, 14) > 10, "operator \"alt\"");
        // A band of 420 pixels, 140 by 3 from (130, 149), round height 150, which is 50 below the
        // top at 100.
        int separator = darkPixels(image[0], 130, 149, 140, 3);
        // A solid one-pixel line across the band gives 140 dark pixels, past the bound of 120,
        // while the gaps of a dashed one bring it under; at least 60 show the line is there.
        assertTrue(separator >= 60 && separator < 120, "dashed separator");
        // The 140 by 50 area from (130, 160), between the separator and the bottom, must hold no
        // dark pixel.
        assertEquals(0, darkPixels(image[0], 130, 160, 140, 50), "inside the second operand");
    }

    @Test
    void aMessageIsDrawnWithItsNameOverItsLine() throws Exception {
        BufferedImage[] image = new BufferedImage[1];
        List<String> messages = AppWiring.answering(() -> {
            run("CreateSequenceDiagramFromPrj", null);
            UDiagram diagram = current();
            // Roles at x 50 and 250, the message at height 150.
            sendMessage("CreateAsynMessage", diagram,
                (ClassifierRolePresentation) placeRole(diagram, 50),
                (ClassifierRolePresentation) placeRole(diagram, 250), 150);
            image[0] = AppWiring.paintCanvas(400);
        });
        assertEquals(List.of(), messages);
        // An area 110 by 15 from (160, 132), just above the line at height 150 and between the
        // lifelines.
        assertTrue(darkPixels(image[0], 160, 132, 110, 15) > 10, "name over the line");
    }

    @Test
    void collaborationDiagramWithTwoRolesALinkAndTwoNumberedMessagesComesBackFromItsFile()
            throws Exception {
        File file = Files.createTempDirectory("collab").resolve("c.jude").toFile();
        List<String> messages = AppWiring.answering(() -> {
            UCollaborationDiagram diagram = linkTwoRolesWithAMessageEachWay();
            // The two messages are numbered 1 and 2 in presentation order.
            assertEquals(List.of("1", "2"), indices(diagram));
            AppWiring.saveCloseAndReopen(file);
            // The reopened diagram is found by the name of the one saved.
            UCollaborationDiagram reopened = (UCollaborationDiagram) AppWiring.findOwned(
                diagram.getNameString());
            assertEquals(List.of("1", "2"), indices(reopened));
            // The reopened collaboration's first interaction must hold both messages.
            assertEquals(2, ((UInteraction) reopened.getCollaboration().getInteractions().get(0))
                .getMessages().size());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theMessagesOfADuplicatedCollaborationDiagramGoAlongItsOwnLink() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            UCollaborationDiagram diagram = linkTwoRolesWithAMessageEachWay();
            // The diagram's node is found through the tree's model, a TreeExpander, and selected
            // by its path so the clone command has it as target.
            JTree tree = AppContext.projectView.getHost().getComponent();
            tree.setSelectionPath(new TreePath(
                ((TreeExpander) tree.getModel()).findElementNode(diagram).getPath()));
            run("CloneModelFromPrj", null);
            // The copy is read as the model selected in the project view after cloning.
            UDiagram copy = (UDiagram) AppContext.projectView.getSelectedModel();
            List<?> shown = copy.getPresentations().stream()
                .filter(p -> p instanceof MessageCLPresentation).toList();
            assertEquals(2, shown.size());
            for (Object message : shown) {
                // Each message's link must be on the copy, not on the original diagram.
                assertSame(copy,
                    ((MessageCLPresentation) message).getLinkPresentation().getDiagram());
            }
        }));
    }

    @Test
    void twoMessagesAlongOneLinkStandApartEachWithItsArrowPointingToItsReceiver()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UCollaborationDiagram diagram = linkTwoRolesWithAMessageEachWay();
            List<MessageCLPresentation> sent = new ArrayList<MessageCLPresentation>();
            for (Object p : diagram.getPresentations()) {
                if (p instanceof MessageCLPresentation) {
                    sent.add((MessageCLPresentation) p);
                }
            }
            // The two messages' rectangles must not overlap.
            assertTrue(!sent.get(0).getRect().intersects(sent.get(1).getRect()));
            // The first goes right, to the role on the right, the second back left.
            assertTrue(arrowOf(sent.get(0))[1].x > arrowOf(sent.get(0))[0].x);
            assertTrue(arrowOf(sent.get(1))[1].x < arrowOf(sent.get(1))[0].x);
            // A role moved with the selection tool takes the arrows along the link with it.
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            editor.clearSelection();
            // Grips the centre of the presentation at index 2 of the diagram, cast to a box.
            Point grip = ToolModesTest.canvasPoint(editor,
                ToolModesTest.center((IRectPresentation) diagram.getPresentations().get(2)));
            // Dragged 150 down with the selection tool.
            ToolModesTest.drag(editor, grip.x, grip.y, grip.x, grip.y + 150);
            // List.of given an array lists its elements, so the points the presentation holds and
            // the points the canvas draws are compared one by one after the move.
            assertEquals(List.of(sent.get(0).getArrowPoints()), List.of(arrowOf(sent.get(0))));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aCollaborationLinkNamedInItsPageShowsItsName() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UCollaborationDiagram diagram = linkTwoRolesWithAMessageEachWay();
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            editor.clearSelection();
            for (Object p : diagram.getPresentations()) {
                // Every link on the diagram is selected.
                if (p instanceof ILinkPresentation) {
                    editor.selectPresentation((IUPresentation) p);
                }
            }
            // The first tab of the property view for the selection is taken as its general page.
            GeneralPage page = (GeneralPage) AppContext.viewManager.getPropertyView().getTarget()
                .getTabs().getComponentAt(0);
            page.nameField.setText("knows");
            // postActionEvent fires the field's action listeners, committing the typed name.
            page.nameField.postActionEvent();
            List<String> texts = new ArrayList<String>();
            // The texts of the editor's label layer, one of which must now be the link's name.
            for (Object label : editor.getLabelLayer().getLabels()) {
                texts.add(((ActionLabel) label).getText());
            }
            assertTrue(texts.contains("knows"), texts.toString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theLineColorOfACollaborationMessagePaintsItsArrow() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            UCollaborationDiagram diagram = linkTwoRolesWithAMessageEachWay();
            MessageCLPresentation message = (MessageCLPresentation) diagram.getPresentations()
                .stream().filter(p -> p instanceof MessageCLPresentation).findFirst().get();
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            editor.clearSelection();
            editor.selectPresentation(message);
            // The colour is given in the command name and applied to the selected message.
            run("SetLineColor%#ff0000", null);
            // getRGB carries alpha in its top byte; masking with 0xffffff keeps red, green and
            // blue to compare with 0xff0000.
            assertEquals(0xff0000, arrowPartOf(message).getLineColor().getRGB() & 0xffffff);
        }));
    }

    @Test
    void aMessageDrawnBelowTheEndOfADestroyedLifelineIsRefusedWithTheProgramsMessage()
            throws Exception {
        // One-element arrays carry the count and the diagram out of the lambda to the checks after
        // it.
        int[] before = new int[1];
        USequenceDiagram[] diagram = new USequenceDiagram[1];
        List<String> messages = AppWiring.answering(() -> {
            run("CreateSequenceDiagramFromPrj", null);
            diagram[0] = (USequenceDiagram) current();
            ClassifierRolePresentation from =
                (ClassifierRolePresentation) placeRole(diagram[0], 50);
            ClassifierRolePresentation to =
                (ClassifierRolePresentation) placeRole(diagram[0], 250);
            // A destroy message at height 150 ends the receiving lifeline.
            sendMessage("CreateDestroyMessage", diagram[0], from, to, 150);
            // The presentation count before the refused message.
            before[0] = diagram[0].getPresentations().size();

            // 80 below the end of the receiving role's lifeline, the role box's bottom plus its
            // lifeline length.
            double below = to.getMaxY() + to.getLifelineLength() + 80;
            // The tool refuses this message; the returned presentation is ignored, since
            // sendMessage then hands back the destroy message.
            sendMessage("CreateAsynMessage", diagram[0], from, to, below);
        });
        // The only message collected is the program's error text for a message below a
        // termination, looked up through ErrorHandler.
        assertEquals(List.of(ErrorHandler.getMessage("uml",
            "message_cannot_below_termination.message")), messages);
        // Neither a presentation nor a model message was added; the interaction still holds only
        // the destroy message.
        assertEquals(before[0], diagram[0].getPresentations().size());
        assertEquals(1, ((UInteraction) diagram[0].getCollaboration().getInteractions().get(0))
            .getMessages().size());
    }

    @Test
    void theMessagesLeftAfterOneIsDeletedAreNumberedAgainUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateSequenceDiagramFromPrj", null);
            UDiagram diagram = current();
            IRectPresentation from = (IRectPresentation) placeRole(diagram, 50);
            IRectPresentation to = (IRectPresentation) placeRole(diagram, 250);
            List<MessagePresentation> sent = new ArrayList<MessagePresentation>();
            // Three messages at heights 150, 200 and 250, numbered 1, 2 and 3 from the top.
            for (int y = 150; y <= 250; y += 50) {
                sent.add(sendMessage("CreateAsynMessage", diagram, from, to, y));
            }
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            editor.clearSelection();
            // The middle one is selected for deletion.
            editor.selectPresentation(sent.get(1));
            // A copy, so the check after the undo compares with the contents before the delete,
            // whatever happens to the diagram's list.
            List<?> shown = List.copyOf(diagram.getPresentations());
            run("DeleteFromDgm", null);
            // The third message moves up to number 2.
            assertEquals("2", sent.get(2).getIndex());
            // The message takes the activations it made at both ends.
            assertEquals(shown.size() - 3, diagram.getPresentations().size());
            // No activation is left without messages.
            assertTrue(diagram.getPresentations().stream().noneMatch(p -> p
                instanceof IActivationPresentation && ((IActivationPresentation) p)
                    .getAllMessages().isEmpty()));
            // Undo must bring back the message, its activations and the number 3, in the same
            // presentation order.
            run("Undo", null);
            assertEquals("3", sent.get(2).getIndex());
            assertEquals(shown, diagram.getPresentations());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theCollaborationMessageLeftAfterOneIsDeletedIsNumberedAgain() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UCollaborationDiagram diagram = linkTwoRolesWithAMessageEachWay();
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            editor.clearSelection();
            // The first collaboration message found is selected and deleted.
            editor.selectPresentation((IUPresentation) diagram.getPresentations().stream()
                .filter(p -> p instanceof IMessageCLPresentation).findFirst().get());
            run("DeleteFromDgm", null);
            // The message left is numbered 1.
            assertEquals(List.of("1"), indices(diagram));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aCollaborationMessageEditedInPlaceStartsFromItsNameWithoutItsNumber() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UCollaborationDiagram diagram = linkTwoRolesWithAMessageEachWay();
            MessageCLPresentation first = (MessageCLPresentation) diagram.getPresentations()
                .stream().filter(p -> p instanceof MessageCLPresentation).findFirst().get();
            // The label as shown, number included.
            String label = first.getLabel();
            // An in-place edit on the label showing that text, with null as the text argument.
            AppWiring.typeInPlace(l -> label.equals(l.getText()), null);
            // The label must read as before, number included.
            assertEquals(label, first.getLabel());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aDestroyMessageDeletedTakesItsTerminationWithIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateSequenceDiagramFromPrj", null);
            UDiagram diagram = current();
            // A destroy message from the role at x 50 to the role at x 250, at height 150.
            MessagePresentation destroy = sendMessage("CreateDestroyMessage", diagram,
                (IRectPresentation) placeRole(diagram, 50),
                (IRectPresentation) placeRole(diagram, 250), 150);
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            editor.clearSelection();
            editor.selectPresentation(destroy);
            run("DeleteFromDgm", null);
            // No termination presentation is left.
            assertTrue(diagram.getPresentations().stream()
                .noneMatch(p -> p instanceof ITerminationPresentation));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aLifelineRenamedInPlaceFitsItsBoxToTheNameAroundItsLifeline() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateSequenceDiagramFromPrj", null);
            UDiagram diagram = current();
            // The role at x 250 is placed first and receives a message from the role at x 50.
            IRectPresentation role = (IRectPresentation) placeRole(diagram, 250);
            sendMessage("CreateAsynMessage", diagram, (IRectPresentation) placeRole(diagram, 50),
                role, 150);
            // The centre before renaming, the x at which sendMessage drew the message end.
            double middle = role.getCenterX();
            double width = role.getWidth();
            // The role placed first carries the label text "Classifier Role0", by which it is
            // found.
            AppWiring.typeInPlace(label -> "Classifier Role0".equals(label.getText()),
                "A much longer lifeline name");
            // The box must grow for the longer name while its centre stays within 0.001, so the
            // lifeline keeps its place.
            assertTrue(role.getWidth() > width);
            assertEquals(middle, role.getCenterX(), 0.001);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aCollaborationRoleRenamedInPlaceFitsItsBoxToTheName() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateCollaborationDiagramFromPrj", null);
            // The only role, at x 50; its box must widen for the longer name, with no check on its
            // centre.
            IRectPresentation role = (IRectPresentation) placeRole(current(), 50);
            double width = role.getWidth();
            AppWiring.typeInPlace(label -> "Classifier Role0".equals(label.getText()),
                "A much longer role name");
            assertTrue(role.getWidth() > width);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void twoRolesSelectedOnACollaborationDiagramOpenThePopupOfSelectedObjects() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            run("CreateCollaborationDiagramFromPrj", null);
            UDiagram diagram = current();
            // Roles at x 50 and 300.
            IObjectPresentation left = placeRole(diagram, 50);
            IObjectPresentation right = placeRole(diagram, 300);
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            editor.clearSelection();
            // Both roles are selected, one after the other.
            editor.selectPresentation(left);
            editor.selectPresentation(right);
            // Right-click at the centre of the right role; the popup is hidden at once and then
            // told apart by its name.
            JPopupMenu popup = DiagramPopupModeTest.rightClick(editor,
                ToolModesTest.center((IRectPresentation) right));
            popup.setVisible(false);
            assertEquals("diagramview.popupmenu.plural_object_select_popup", popup.getName());
        }));
    }

    /*
     * Places a classifier role on the diagram open in the editor with the palette's Lifeline or
     * Classifier Role tool, clicking the canvas at the point (x, 40) of the diagram.
     */
    static IObjectPresentation placeRole(UDiagram diagram, double x) {
        // The tool is pressed and the drag starts and ends on one point, a click; the presentation
        // at the end of the diagram's list is returned, so the tool must add its presentation
        // last.
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        Point at = ToolModesTest.canvasPoint(editor, new Pnt2d(x, 40));
        ToolModesTest.press(editor, "CreateClassifierRole");
        ToolModesTest.drag(editor, at.x, at.y, at.x, at.y);
        List<?> shown = diagram.getPresentations();
        return (IObjectPresentation) shown.get(shown.size() - 1);
    }

    /*
     * Draws a message with the palette's tool at the height from one lifeline to another, and
     * returns the last message of the diagram.
     */
    static MessagePresentation sendMessage(String tool, UDiagram diagram,
            IRectPresentation from, IRectPresentation to, double y) {
        // From the centre x of one box to that of the other, both at height y.
        drawWithTool(tool, new Pnt2d(from.getCenterX(), y), new Pnt2d(to.getCenterX(), y));
        // Only message presentations; if the tool adds none, the last message already there is
        // returned, or an IndexOutOfBoundsException is thrown when there is none.
        List<?> shown = diagram.getPresentations().stream()
            .filter(p -> p instanceof MessagePresentation).toList();
        return (MessagePresentation) shown.get(shown.size() - 1);
    }

    /*
     * Adds a collaboration diagram from the tree and draws on it, as the palette's tools do, two
     * classifier roles side by side, a link between them and two messages along the link, the
     * first from the left role to the right one, the second back.
     */
    private static UCollaborationDiagram linkTwoRolesWithAMessageEachWay() {
        run("CreateCollaborationDiagramFromPrj", null);
        UCollaborationDiagram diagram = (UCollaborationDiagram) current();
        // The centres of the two roles, at x 50 and 300, serve as the ends of the link and of both
        // messages.
        Pnt2d from = ToolModesTest.center((IRectPresentation) placeRole(diagram, 50));
        Pnt2d to = ToolModesTest.center((IRectPresentation) placeRole(diagram, 300));
        // The link is drawn first; both messages are then drawn over it, centre to centre, one
        // each way.
        drawWithTool("CreateAssociationRole", from, to);
        drawWithTool("CreateMessageCL", from, to);
        drawWithTool("CreateMessageCL", to, from);
        return diagram;
    }

    /*
     * Draws with the palette's tool from one point of the diagram to another.
     */
    private static void drawWithTool(String tool, Pnt2d from, Pnt2d to) {
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        // The tool is pressed before the diagram points are turned into canvas points and the drag
        // is made.
        ToolModesTest.press(editor, tool);
        Point start = ToolModesTest.canvasPoint(editor, from);
        Point end = ToolModesTest.canvasPoint(editor, to);
        ToolModesTest.drag(editor, start.x, start.y, end.x, end.y);
    }

    /*
     * The points, tail then head, of the arrow the editor's canvas draws for the message.
     */
    private static Pnt2d[] arrowOf(MessageCLPresentation message) {
        // The points of the ShapeView that arrowPartOf finds.
        return arrowPartOf(message).getPoints();
    }

    /*
     * The arrow the editor's canvas draws for the message.
     */
    private static ShapeView arrowPartOf(MessageCLPresentation message) {
        DiagramCanvas canvas = AppContext.viewManager.getCurrentDiagramView().getCanvas();
        // Only the children of the root of the canvas's first model are searched.
        for (Object child : canvas.getModels()[0].getRoot().getChildren()) {
            // Matches the node whose user data holds this very message presentation, compared by
            // identity.
            if (((ActionNode) child).getUserData() instanceof NodeUserData
                    && ((NodeUserData) ((ActionNode) child).getUserData())
                        .getPresentation() == message) {
                // The first ShapeView among that node's children is taken as the arrow.
                for (Object part : ((ActionNode) child).getChildren()) {
                    if (part instanceof ShapeView) {
                        return (ShapeView) part;
                    }
                }
            }
        }
        // Reached when no node matches or the matching node has no ShapeView child.
        throw new AssertionError("no arrow drawn for the message");
    }

    /*
     * Places a combined fragment with the palette's Combined Fragment tool, its corner at the
     * point clicked, and adds a second operand from its popup.
     */
    private static CombinedFragmentPresentation addFragmentOfTwoOperands(UDiagram diagram,
            double x, double y) {
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        ToolModesTest.press(editor, "CreateCombinedFragment");
        Point at = ToolModesTest.canvasPoint(editor, new Pnt2d(x, y));
        // A drag that starts and ends on one point places the fragment with its corner there.
        ToolModesTest.drag(editor, at.x, at.y, at.x, at.y);
        // The last fragment presentation in the list, so with several fragments the newest is
        // taken.
        CombinedFragmentPresentation frame = (CombinedFragmentPresentation) diagram
            .getPresentations().stream().filter(p -> p instanceof CombinedFragmentPresentation)
            .reduce((first, last) -> last).get();
        // The operand command then runs with only the fragment selected.
        editor.clearSelection();
        editor.selectPresentation(frame);
        run("CreateInteractionOperandFromDgm", null);
        return frame;
    }

    /*
     * The number of dark pixels (lines and text) in the area.
     */
    private static int darkPixels(BufferedImage image, int x, int y, int width, int height) {
        // A pixel counts when R+G+B is under 200: black (0, 0, 0) counts, while grey (100, 100,
        // 100) sums to 300 and red 0xff0000 to 255, neither counting; the area must lie inside the
        // image, or getRGB throws.
        int count = 0;
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                int rgb = image.getRGB(i, j);
                if (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff) < 200) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void assertAllInFrame(UDiagram diagram) {
        Rectangle2d frame = SimpleDiagram.getFramePresentation(diagram).getRect();
        for (Object p : diagram.getPresentations()) {
            // Only box presentations are checked; lines and other presentations are skipped.
            if (p instanceof IRectPresentation) {
                Rectangle2d box = ((IRectPresentation) p).getRect();
                // The failure message names both rectangles.
                assertTrue(frame.contains(box), frame + " holds " + box);
            }
        }
    }

    /** A new sequence diagram with three lifelines and a fragment placed past its frame. */
    private static UDiagram threeLifelinesAndAFragment() {
        run("CreateSequenceDiagramFromPrj", null);
        UDiagram diagram = current();
        for (int i = 0; i < 3; i++) {
            // Roles at x 50, 300 and 550.
            placeRole(diagram, 50 + 250 * i);
        }
        // The fragment's corner at (30, 400), low on the diagram.
        addFragmentOfTwoOperands(diagram, 30, 400);
        return diagram;
    }

    /*
     * Selects the message on its diagram; the property view then shows its page.
     */
    private static MessageDetailPanel pageOf(MessagePresentation message) {
        // The selection is cleared first so the property view shows this message alone.
        AppContext.viewManager.getCurrentDiagramView().clearSelection();
        AppContext.viewManager.getCurrentDiagramView().selectPresentation(message);
        // The property view's selected tab is taken as the message's page.
        return (MessageDetailPanel) AppContext.viewManager.getPropertyView().getTarget()
            .getTabs().getSelectedTab();
    }

    private static List<String> indices(UDiagram diagram) {
        List<String> found = new ArrayList<String>();
        // Indexes of the collaboration messages, in presentation order.
        for (Object p : diagram.getPresentations()) {
            if (p instanceof IMessageCLPresentation) {
                found.add(((IMessageCLPresentation) p).getIndex());
            }
        }
        return found;
    }

    private static UDiagram current() {
        return AppContext.viewManager.getCurrentDiagramView().getDiagram();
    }

    /*
     * Runs a command by name as a palette tool or a menu item runs it.
     */
    private static void run(String name, BaseCommand command) {
        // The event carries the view manager as source, the command's name and the prepared
        // command, or null when none is prepared.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, name, command, 0));
    }
}
