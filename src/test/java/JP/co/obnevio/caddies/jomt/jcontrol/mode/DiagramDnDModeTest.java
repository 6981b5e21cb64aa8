/*
 * Tests DiagramDnDMode without a system drag session. dragFromTree selects tree nodes and exports
 * them through the tree's TransferHandler to a private Clipboard. Drop wraps the resulting
 * Transferable as a DropTargetDropEvent and records the success passed to dropComplete. Before
 * each test, a new project gets a class on its default diagram and a second class diagram that
 * becomes view and target, with mode bound to that view. Tests call mode.drop or dragOver directly
 * and check presentations, containers, mind map topics and undo. dropATopic runs a Swing Timer
 * that answers the conversion dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.EdgeFigureBase;
import unnamed.ErrorHandler;
import unnamed.MindmapConvertDialog;
import unnamed.ModelDocument;
import unnamed.ModelElementTransferable;
import unnamed.NodeUserData;
import unnamed.ProjectManager;
import unnamed.SequenceDiagramPanel;
import unnamed.TreeExpander;

/**
 * A class dragged from the project tree and dropped on a class diagram editor is shown
 * there at the drop point; a sequence diagram dropped on another becomes an interaction use. The class comes from the palette on the default diagram; the drop
 * lands on a second class diagram, made and opened from the tree. A topic dragged from an
 * open mind map onto it is converted, through the conversion dialog, to a class there; one named
 * like a class of the package is refused. The class and the diagram dropped on a topic of
 * a mind map become its child topics.
 */
public class DiagramDnDModeTest {

    /**
     * The class placed on the project's default diagram; it is the element most tests drag from
     * the tree.
     */
    private UModelElement clazz;

    /**
     * The second class diagram, which receives the drops in most tests.
     */
    private UDiagram target;

    /**
     * Bound to view in setup; several tests rebind it to another diagram's view.
     */
    private DiagramDnDMode mode;

    /** The editor of the target diagram, whose canvas shows the dropped figures. */
    private DiagramView view;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void aClassAndASecondClassDiagram() throws Exception {
        // Setup runs inside answering like the tests, so any message it causes is collected there.
        AppWiring.answering(() -> {
            run("CreateNewPrjSeq");
            UDiagram first = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setTarget(first);
            BaseApplication.getInstance().invokeCommand(open);
            run("CreateEntityClass");
            // The default diagram's first presentation is the class just placed.
            clazz = ((IJomtPresentation) first.getPresentations().get(0)).getModel();
            // Row 0 is selected so the FromPrj command has a tree selection to act on.
            tree().setSelectionRow(0);
            run("CreateClassDiagramFromPrj");
            view = AppContext.viewManager.getCurrentDiagramView();
            target = view.getDiagram();
            mode = new DiagramDnDMode();
            // A new mode each test, with its drop target bound to the new diagram's view.
            mode.initDropTarget(view);
        });
    }

    @Test
    void aClassDroppedFromTheTreeIsShownAtTheDropPointUntilUndone() throws Exception {
        AppWiring.answering(() -> {
            Drop drop = dragFromTree(mode, clazz, new Point(140, 90));
            mode.drop(drop);

            assertEquals(1, target.getPresentations().size());
            IJomtPresentation shown = (IJomtPresentation) target.getPresentations().get(0);
            assertSame(clazz, shown.getModel());
            // The presentation's location must equal the drop point as mode.toDropPoint converts
            // it, to within 0.001.
            assertEquals(mode.toDropPoint(drop).x, shown.getLocation().x, 0.001);
            assertEquals(mode.toDropPoint(drop).y, shown.getLocation().y, 0.001);
            // completed is true only if the mode called dropComplete(true).
            assertTrue(drop.completed);
            boolean hit = false;
            // Looks for an interactive canvas figure whose user data points back at the dropped
            // presentation.
            for (Object node : view.getCanvas().getNodes()) {
                hit |= node instanceof EdgeFigureBase && ((EdgeFigureBase) node).isInteractive()
                    && ((ActionNode) node).getUserData() instanceof NodeUserData
                    && ((NodeUserData) ((ActionNode) node).getUserData()).getPresentation() == shown;
            }
            assertTrue(hit, "the dropped class's figure takes the mouse's hits");

            ModelDocument doc = AppContext.projectManager.getProject().doc;
            // Undo removes the drop's presentation. The class keeps its one presentation on the
            // default diagram.
            doc.undo();
            assertEquals(0, target.getPresentations().size());
            assertEquals(1, clazz.getPresentations().size());
        });
    }

    @Test
    void aComponentDraggedFromTheTreeOntoANodeIsHighlightedAndHeldByItUntilUndone()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            tree().setSelectionRow(0);
            run("CreateComponentFromPrj");
            tree().setSelectionRow(0);
            run("CreateDeploymentDiagramFromPrj");
            view = AppContext.viewManager.getCurrentDiagramView();
            // The drop target is rebound to the deployment diagram's view, which replaces the one
            // set up in setup.
            mode.initDropTarget(view);
            ToolModesTest.press(view, "CreateNode");
            // A drag that starts and ends at the same point places a node with the pressed tool at
            // (60, 60).
            ToolModesTest.drag(view, 60, 60, 60, 60);
            NodePresentation node = (NodePresentation) view.getDiagram().getPresentations().get(0);
            // The node's center, converted to canvas coordinates, is where the component is
            // dragged over and dropped.
            Point at = ToolModesTest.canvasPoint(view, ToolModesTest.center(node));
            UModelElement component = AppWiring.findOwned("Component0");
            Drop drop = dragFromTree(mode, component, at);
            // dragOver at the node's center is expected to make the node the mode's
            // targetPresentation.
            mode.dragOver(new DropTargetDragEvent(mode.dropTarget.getDropTargetContext(), at,
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE));
            assertSame(node, mode.targetPresentation);
            mode.drop(drop);

            IJomtPresentation shown = (IJomtPresentation) component.getPresentations().get(0);
            // The dropped component's presentation must sit inside the node, and undo must take it
            // out again.
            assertSame(node, shown.getContainer());
            assertEquals(List.of(shown), node.getAllSubElements());
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(List.of(), node.getAllSubElements());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aPackageTakenOffTheDiagramAndDroppedBackFromTheTreeHoldsItsClassAgain()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ToolModesTest.press(view, "CreatePackage");
            ToolModesTest.drag(view, 60, 60, 60, 60);
            IPackagePresentation box = (IPackagePresentation) target.getPresentations().get(0);
            UModelElement pkg = box.getModel();
            // A point 10 and 25 model units right of and below the package's top-left corner,
            // converted to the canvas, so the class is placed inside the box.
            Point in = ToolModesTest.canvasPoint(view,
                new Pnt2d(box.getLocation().x + 10, box.getLocation().y + 25));
            ToolModesTest.press(view, "CreateEntityClass");
            ToolModesTest.drag(view, in.x, in.y, in.x, in.y);
            IJomtPresentation held = (IJomtPresentation) box.getAllSubElements().get(0);
            view.clearSelection();
            view.selectPresentation(box);
            // Taking the package box off the diagram leaves the class's presentation with no
            // container.
            run("DeleteFromDgm");
            assertNull(held.getContainer());
            // Dropping the package from the tree at (300, 300) is expected to make a new box that
            // holds the class again.
            mode.drop(dragFromTree(mode, pkg, new Point(300, 300)));
            assertSame(pkg.getPresentations().get(0), held.getContainer());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theProjectModelDroppedOnADiagramAddsNothingAndABoxPlacedThenIsDragged()
            throws Exception {
        AppWiring.answering(() -> {
            UModelElement model = ProjectManager.getCurrentModel();
            assertNotSame(clazz, model);
            Drop drop = dragFromTree(mode, model, new Point(40, 40));
            // The root model adds no presentation, yet the drop still reports success.
            mode.drop(drop);
            assertEquals(0, target.getPresentations().size());
            assertTrue(drop.completed);

            // A click on empty canvas before the tool is pressed, after the tree held the
            // selection.
            ToolModesTest.drag(view, 300, 300, 300, 300);
            ToolModesTest.press(view, "CreateEntityClass");
            ToolModesTest.drag(view, 60, 60, 60, 60);
            IRectPresentation box = (IRectPresentation) target.getPresentations().get(0);
            Point at = ToolModesTest.canvasPoint(view, ToolModesTest.center(box));
            double x = box.getLocation().x;
            ToolModesTest.drag(view, at.x, at.y, at.x + 80, at.y);
            // 80 screen pixels move the box by 80 divided by the scale in model units; at scale 2
            // that is 40. The result must be within 1.0.
            assertEquals(x + 80 / view.getCoordinateTransform().getScale(), box.getLocation().x,
                1.0);
        });
    }

    @Test
    void aTopicDraggedFromAMindMapBecomesAClassAtTheDropPoint() throws Exception {
        // The conversion dialog is answered with OK, as a user keeps its choices.
        dropATopic("OK", (topic, drop) -> {
            assertEquals(1, target.getPresentations().size());
            IJomtPresentation shown = (IJomtPresentation) target.getPresentations().get(0);
            assertTrue(shown.getModel() instanceof UClass);
            assertEquals(((IMMTopicPresentation) topic).getLabel(),
                shown.getModel().getNameString());
            assertTrue(drop.completed);
        });
    }

    @Test
    void aTopicDroppedAndTheConversionCancelledAddsNothing() throws Exception {
        // With CANCEL, nothing is converted, but the drop still completes.
        dropATopic("CANCEL", (topic, drop) -> {
            assertEquals(0, target.getPresentations().size());
            assertTrue(drop.completed);
        });
    }

    @Test
    void aTopicDroppedBackOnItsMindMapIsNotConvertedThere() throws Exception {
        List<String> messages = new ArrayList<String>();
        // true drops the topic back on its own mind map instead of on the class diagram.
        dropATopic(null, "OK", messages, true, (topic, drop) -> {
            // the root, the topic and its edge, and no class box
            assertEquals(3, topic.getDiagram().getPresentations().size());
            assertTrue(drop.completed);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aTopicNamedLikeAClassOfThePackageIsRefusedWithTheMessage() throws Exception {
        List<String> messages = new ArrayList<String>();
        // The topic is given the class's name, so the conversion is refused with the semantics
        // error message. The model is then checked to be well formed.
        dropATopic(clazz.getNameString(), "OK", messages, false, (topic, drop) -> {
            assertEquals(0, target.getPresentations().size());
            ProjectManager.getCurrentModel().ensureWellFormed();
        });
        assertEquals(List.of(ErrorHandler.getMessage("uml", "semantics_error.message")), messages);
    }

    @Test
    void aClassAndADiagramDroppedOnATopicBecomeChildTopicsWhoseHyperlinksOpenThem()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            tree().setSelectionRow(0);
            run("CreateMindMapDiagramFromPrj");
            DiagramView map = AppContext.viewManager.getCurrentDiagramView();
            IMMTopicPresentation root = ((UMindMapDiagram) map.getDiagram()).getRoot();
            map.selectPresentation(root);
            run("CreateMMTopic");
            IMMTopicPresentation topic = (IMMTopicPresentation) root.getChildren().get(0);
            // A separate mode bound to the mind map's view, so mode stays on the class diagram.
            DiagramDnDMode onMap = new DiagramDnDMode();
            onMap.initDropTarget(map);
            Point at = ToolModesTest.canvasPoint(map, ToolModesTest.center(topic));
            // The class and, through the varargs, the target diagram are both selected and dropped
            // on the topic. Each is expected to become one child topic with one icon.
            onMap.drop(dragFromTree(onMap, clazz, at, target));

            List<?> children = topic.getChildren();
            assertEquals(2, children.size());
            for (Object child : children) {
                IMMTopicPresentation made = (IMMTopicPresentation) child;
                assertEquals(1, made.getIcons().size());
                map.clearSelection();
                map.selectPresentation(made);
                // Runs the command for the selected topic's icon, which opens what the topic was
                // made from.
                run("OpenHyperlinkFromIcon%0");
                // The class is opened selected on its diagram, the diagram in its editor.
                DiagramView opened = AppContext.viewManager.getCurrentDiagramView();
                if (made.getLabel().equals(clazz.getNameString())) {
                    assertSame(clazz, opened.getSelectedPresentations()[0].getModel());
                } else {
                    assertSame(target, opened.getDiagram());
                }
                // The mind map's editor is opened again so the next child is selected on the map.
                OpenDiagramEditorCommand back = new OpenDiagramEditorCommand();
                back.setTarget(map.getDiagram());
                BaseApplication.getInstance().invokeCommand(back);
            }
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aTopicMadeFromADroppedClassLosesItsIconByItsPopupUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            tree().setSelectionRow(0);
            run("CreateMindMapDiagramFromPrj");
            DiagramView map = AppContext.viewManager.getCurrentDiagramView();
            IMMTopicPresentation root = ((UMindMapDiagram) map.getDiagram()).getRoot();
            DiagramDnDMode onMap = new DiagramDnDMode();
            onMap.initDropTarget(map);
            // The class is dropped on the root's center, so the new topic becomes the root's first
            // child.
            onMap.drop(dragFromTree(onMap, clazz,
                ToolModesTest.canvasPoint(map, ToolModesTest.center(root))));
            IMMTopicPresentation made = (IMMTopicPresentation) root.getChildren().get(0);

            JPopupMenu popup = DiagramPopupModeTest.rightClick(map,
                new Pnt2d(made.getCenterX(), made.getCenterY()));
            assertEquals("diagramview.popupmenu.mm_topic_popup", popup.getName());
            // The remove item for the topic's icon is expected to be labelled with the dropped
            // element's kind, "Class".
            JMenuItem remove = DiagramPopupModeTest.item(popup, "RemoveMMIcon%0");
            assertEquals("Class", remove.getText());
            popup.setVisible(false);
            remove.doClick();
            assertEquals(List.of(), made.getIcons());
            AppContext.projectManager.getProject().doc.undo();
            // Undo brings back the icon's key, "uml_class_class".
            assertEquals(List.of("uml_class_class"), made.getIcons());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aSequenceDiagramDroppedOnAnotherIsAnInteractionUseThatTakesAMessageIsRenamedAndOpensIt()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateSequenceDiagramFromPrj");
            // The first sequence diagram is the one referred to; the second, made below, receives
            // the drop.
            UDiagram referred = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            tree().setSelectionRow(0);
            run("CreateSequenceDiagramFromPrj");
            view = AppContext.viewManager.getCurrentDiagramView();
            ToolModesTest.press(view, "CreateClassifierRole");
            ToolModesTest.drag(view, 300, 40, 300, 40);
            // The lifeline placed at (300, 40) is the diagram's second presentation.
            IRectPresentation role = (IRectPresentation) view.getDiagram().getPresentations().get(1);
            mode.initDropTarget(view);
            // Dropping the first diagram at (80, 150) adds the interaction use as the third
            // presentation, referring to that diagram's first interaction.
            mode.drop(dragFromTree(mode, referred, new Point(80, 150)));
            InteractionUsePresentation use =
                (InteractionUsePresentation) view.getDiagram().getPresentations().get(2);
            assertSame(((USequenceDiagram) referred).getCollaboration().getInteractions().get(0),
                use.getInteractionUse().getRefersTo());

            // a message drawn from the lifeline onto the use enters it through a gate (a click on
            // the canvas makes the editor current again after the tree)
            double scale = view.getCoordinateTransform().getScale();
            // Taking the use's top edge to be at screen y 150 where it was dropped, adding its
            // half-height times the scale gives its middle row. At scale 1, with location y 100
            // and center y 130, y is 180.
            int y = 150 + (int) ((use.getCenterY() - use.getLocation().y) * scale);
            ToolModesTest.drag(view, 600, 400, 600, 400);
            ToolModesTest.press(view, "CreateAsynMessage");
            // Starts at the lifeline's center column, counted from x 300 where the role was
            // placed, and ends at x 90, inside the use dropped at x 80.
            ToolModesTest.drag(view, 300 + (int) ((role.getCenterX() - role.getLocation().x)
                * scale), y, 90, y);
            // The new message is the diagram's fourth presentation.
            UMessage message = (UMessage) ((IUPresentation) view.getDiagram().getPresentations()
                .get(3)).getModel();
            assertTrue(message.getReceiver() instanceof UGate);
            // The gate's presentation is expected to be served by the interaction use alone.
            assertEquals(List.of(use), ((IUPresentation) message.getReceiver().getPresentations()
                .get(0)).getServers());

            ModifyNameCommand rename = new ModifyNameCommand();
            rename.setModelElement(use.getModel());
            rename.setName2("login(user)");
            BaseApplication.getInstance().invokeCommand(rename);
            assertEquals("login(user)", use.getLabel());
            // its page's diagram box set to none makes it refer to none, until undone
            view.clearSelection();
            // The use is selected alone, so the property view's selected tab is its sequence
            // diagram panel.
            view.selectPresentation(use);
            ((SequenceDiagramPanel) AppContext.viewManager.getPropertyView().getTarget()
                .getTabs().getSelectedTab()).diagramCombo.setSelectedItem(
                    SequenceDiagramPanel.UNSPECIFIED);
            assertNull(use.getInteractionUse().getRefersTo());
            // Undo restores the reference, so Open Nested Diagram can open the referred diagram.
            AppContext.projectManager.getProject().doc.undo();
            DiagramPopupModeTest.item(DiagramPopupModeTest.rightClick(view, new Pnt2d(
                use.getCenterX(), use.getCenterY())), "OpenNestedDiagram").doClick();
            assertSame(referred, AppContext.viewManager.getCurrentDiagramView().getDiagram());
        });
        assertEquals(List.of(), messages);
    }

    /*
     * Makes a mind map with a topic, drops the topic on the class diagram, answers the
     * conversion dialog with the button's action command and checks what the drop left.
     */
    private void dropATopic(String answer, BiConsumer<IUPresentation, Drop> check)
            throws Exception {
        // No label, a fresh message list that is then ignored, and a drop on the class diagram.
        dropATopic(null, answer, new ArrayList<String>(), false, check);
    }

    /*
     * As above, the topic named by the label unless it is null, the texts of the message boxes
     * shown added to the messages, dropped back on its mind map when onTheMap is true.
     */
    private void dropATopic(String label, String answer, List<String> messages, boolean onTheMap,
            BiConsumer<IUPresentation, Drop> check) throws Exception {
        // The Timer's action runs on the event dispatch thread every 100 ms and answers any
        // visible conversion dialog with the given action command.
        Timer driver = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof MindmapConvertDialog && w.isVisible()) {
                    ((MindmapConvertDialog) w).actionPerformed(new ActionEvent(w, 0, answer));
                }
            }
        });
        // Started before the drop and stopped in finally, so no later test has a timer answering
        // its dialogs.
        driver.start();
        try {
            // Messages are added to the caller's list, so callers assert on them after this
            // returns.
            messages.addAll(AppWiring.answering(() -> {
                tree().setSelectionRow(0);
                run("CreateMindMapDiagramFromPrj");
                DiagramView map = AppContext.viewManager.getCurrentDiagramView();
                map.selectPresentation(((UMindMapDiagram) map.getDiagram()).getRoot());
                run("CreateMMTopic");
                // The topic just created is the root's first child.
                IUPresentation topic = (IUPresentation) ((UMindMapDiagram) map.getDiagram())
                    .getRoot().getChildren().get(0);
                // A null label keeps the topic's default text.
                if (label != null) {
                    ((IMMTopicPresentation) topic).setText(label);
                }

                // mode is bound to the class diagram; onTheMap swaps in a mode bound to the mind
                // map itself.
                DiagramDnDMode on = mode;
                if (onTheMap) {
                    on = new DiagramDnDMode();
                    on.initDropTarget(map);
                }
                // The data is built straight from the topic presentation, not exported from the
                // tree, and dropped at (120, 80).
                Drop drop = new Drop(on.dropTarget.getDropTargetContext(), new Point(120, 80),
                    new ModelElementTransferable(List.of(topic)));
                on.drop(drop);
                // The check runs inside answering, right after the drop, so any message it
                // triggers is collected too.
                check.accept(topic, drop);
            }));
        } finally {
            driver.stop();
        }
    }

    /*
     * Selects the element's node (and those of the more elements) in the tree and takes what
     * the tree exports for a drag, as a drop on the editor's canvas from within the program.
     */
    public static Drop dragFromTree(DiagramDnDMode mode, UModelElement element, Point point,
            UModelElement... more) {
        JTree tree = tree();
        TreeExpander model = (TreeExpander) tree.getModel();
        // The element's node replaces the tree's selection, and each further element is added to
        // it, so all of them are exported together.
        tree.setSelectionPath(new TreePath(model.findElementNode(element).getPath()));
        for (UModelElement other : more) {
            tree.addSelectionPath(new TreePath(model.findElementNode(other).getPath()));
        }
        // A private Clipboard receives the export, which leaves the system clipboard untouched.
        Clipboard board = new Clipboard("drag");
        tree.getTransferHandler().exportToClipboard(tree, board, TransferHandler.COPY);
        Transferable data = board.getContents(null);
        // The tree must export the elements' own flavor, which the drop mode reads.
        assertTrue(data.isDataFlavorSupported(ModelElementTransferable.ELEMENTS_FLAVOR));
        return new Drop(mode.dropTarget.getDropTargetContext(), point, data);
    }

    static JTree tree() {
        return AppContext.projectView.getHost().getComponent();
    }

    static void run(String name) {
        BaseApplication.getInstance().invokeCommand(
            new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED, name, null, 0));
    }

    /*
     * A local drop with its data at hand: the system's drag session is not there to answer.
     */
    static class Drop extends DropTargetDropEvent {

        private final Transferable data;

        boolean completed;

        Drop(DropTargetContext context, Point point, Transferable data) {
            // Copy as the drop action, copy-or-move as the source's actions, and true marks the
            // drop as local.
            super(context, point, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE, true);
            this.data = data;
        }

        /**
         * The data is returned directly instead of being asked of the drop target context.
         */
        public Transferable getTransferable() {
            return data;
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return data.isDataFlavorSupported(flavor);
        }

        /**
         * Accepting and rejecting do nothing, since there is no drag session to tell.
         */
        public void acceptDrop(int action) {
        }

        public void rejectDrop() {
        }

        public void dropComplete(boolean success) {
            // The success reported here is what the tests check through completed.
            completed = success;
        }
    }
}
