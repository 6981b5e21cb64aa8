/*
 * Drives the display options of use case, association and mind-map topic presentations through the
 * application's command dispatcher, by command name and on the presentation selected in the
 * current editor, then reads the result back from the nodes the editor draws on its canvas. The
 * wiring runs once for the class, and a new project is created before each test. Each test runs
 * its steps inside AppWiring.answering and expects the returned list of message texts to be empty.
 * The helpers label, shows and edgeShape refresh the current editor's graphics before they search
 * its canvas, so what they find follows the latest model change.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTree;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ActionLabel;
import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.DrawableShape;
import unnamed.NodeUserData;
import unnamed.StyleUtil;

/**
 * The display options of the use case, association and mind-map topic popups, run by their
 * command names as the popup items run them, on the selected presentation.
 */
public class PopupDisplayOptionsTest {

    @BeforeAll
    static void wire() throws Exception {
        // Runs once for the whole class; every test then uses the application singleton and
        // context that this leaves in place.
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProject() throws Exception {
        // A fresh project before each test keeps presentations from earlier tests out of the
        // getPresentations().get(0) lookups below.
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
    }

    @Test
    void aTopicsLineWidthIsDrawnOnItsEdgeUntilDefaultStyleOrUndo() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            JTree tree = AppContext.projectView.getHost().getComponent();
            // The mind map is created from the selection in the project tree, so the tree's first
            // row is selected before the command runs.
            tree.setSelectionRow(0);
            run("CreateMindMapDiagramFromPrj");
            UMindMapDiagram map = (UMindMapDiagram) AppContext.viewManager
                .getCurrentDiagramView().getDiagram();
            select(map.getRoot());
            run("CreateMMTopic");
            IMMTopicPresentation topic = (IMMTopicPresentation) map.getRoot().getChildren().get(0);
            // The edge's stroke width before any change, compared again after SetMMDefaultStyle
            // and after the second undo.
            float width = edgeShape(topic).getStroke().getLineWidth();
            select(topic);
            // The text after % is the command's argument; here a width of 4, checked both in the
            // stored style and in the drawn stroke.
            run("SetMMLineWidth%4");
            assertEquals(4, StyleUtil.getLineWidth(topic));
            assertEquals(4.0f, edgeShape(topic).getStroke().getLineWidth());
            run("SetMMDefaultStyle");
            assertEquals(width, edgeShape(topic).getStroke().getLineWidth());
            // The undos step back through the two commands in reverse: the first brings back the
            // width 4 set before the default style, the second the starting width.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(4.0f, edgeShape(topic).getStroke().getLineWidth());
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(width, edgeShape(topic).getStroke().getLineWidth());
        });
        // Any message box raised during the steps would add its text here, so an empty list means
        // none was shown.
        assertEquals(List.of(), messages);
    }

    @Test
    void showNameHidesTheAssociationsNameAndUndoShowsIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UDiagram classes = AppWiring.openNewClassDiagram(2);
            AssociationPresentation line = AppWiring.associate(classes,
                (IRectPresentation) classes.getPresentations().get(0),
                (IRectPresentation) classes.getPresentations().get(1));
            // The association is named through a command, so the rename is recorded like any other
            // edit before its label is looked for.
            ModifyNameCommand rename = new ModifyNameCommand();
            rename.setModelElement(line.getModel());
            rename.setName2("owns");
            BaseApplication.getInstance().invokeCommand(rename);
            select(line);
            assertTrue(shows("owns"));
            // One run hides the name label; undo must bring back a label that shows() finds with
            // every parent node visible.
            run("SetNameVisible");
            assertFalse(line.getNamePresentation().getVisibility());
            assertFalse(shows("owns"));
            AppContext.projectManager.getProject().doc.undo();
            assertTrue(shows("owns"));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void nameInsideOvalOffPutsTheUseCaseNameUnderItsOvalAndUndoPutsItBack() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UseCasePresentation useCase = aUseCaseNamedOutsideItsOval();
            assertFalse(useCase.isWithinOvalName());
            String name = useCase.getModel().getNameString();
            // A label whose top lies below the oval's vertical middle (location y plus half the
            // height) is under it; e.g. at y 100 with height 60 the top must be past 130.
            assertTrue(label(name).getY() > useCase.getLocation().y + useCase.getHeight() / 2.0);
            AppContext.projectManager.getProject().doc.undo();
            assertTrue(useCase.isWithinOvalName());
            assertTrue(label(name).getY() < useCase.getLocation().y + useCase.getHeight() / 2.0);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aNameOutsideTheOvalIsWrittenUnderTheWholeOvalInsideTheBoundsItsLinesEndAt()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UseCasePresentation useCase = aUseCaseNamedOutsideItsOval();
            ActionLabel name = label(useCase.getModel().getNameString());
            // The label's top must be at or below the bottom of getRect, and its bottom within
            // getBoundsRect.
            assertTrue(name.getY() >= useCase.getRect().getMaxY());
            assertTrue(name.getY() + name.getHeight() <= useCase.getBoundsRect().getMaxY());
        });
        assertEquals(List.of(), messages);
    }

    /** A new use case on a new use case diagram, Name Inside Oval turned off. */
    private UseCasePresentation aUseCaseNamedOutsideItsOval() {
        run("CreateUseCaseDiagramFromPrj");
        run("CreateUseCase");
        // The new diagram holds only the use case just created, so index 0 is that use case.
        UseCasePresentation useCase = (UseCasePresentation) AppContext.viewManager
            .getCurrentDiagramView().getDiagram().getPresentations().get(0);
        select(useCase);
        // Name Inside Oval starts on, as the undo in the tests above shows, so one run turns it
        // off.
        run("SetUseCaseNameInOval");
        return useCase;
    }

    private static void select(IUPresentation presentation) {
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        // The editor is made active first so the dispatched command acts on it; clearing leaves
        // the given presentation as the only selection.
        AppContext.viewManager.getDiagramEditor().setActiveView(editor, editor.getCanvas());
        editor.clearSelection();
        editor.selectPresentation(presentation);
    }

    /*
     * The label of the current editor's canvas that shows the text, or null.
     */
    private static ActionLabel label(String text) {
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        // Refreshing first makes the canvas nodes match the latest change; the first label with
        // equal text is returned, so with two equal labels the earlier node wins.
        editor.updateGraphics();
        for (Object node : editor.getCanvas().getNodes()) {
            if (node instanceof ActionLabel && text.equals(((ActionLabel) node).getText())) {
                return (ActionLabel) node;
            }
        }
        return null;
    }

    /*
     * True when a label with the text is shown on the current editor's canvas.
     */
    private static boolean shows(String text) {
        ActionLabel label = label(text);
        // Walks up from the label through its parents while each is visible; ending at null means
        // no ancestor is hidden.
        ActionNode hidden = label;
        while (hidden != null && hidden.isVisible()) {
            hidden = hidden.getParentNode();
        }
        // A missing label also leaves hidden at null, which is why label is checked as well.
        return label != null && hidden == null;
    }

    /*
     * The shape drawing the edge of the topic.
     */
    private static DrawableShape edgeShape(IMMTopicPresentation topic) {
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        // Returns the first visible shape whose user data points at the topic's edge presentation,
        // or null when none is drawn.
        editor.updateGraphics();
        for (Object node : editor.getCanvas().getNodes()) {
            Object data = ((ActionNode) node).getUserData();
            if (node instanceof DrawableShape && ((ActionNode) node).isVisible()
                    && data instanceof NodeUserData
                    && ((NodeUserData) data).getPresentation() == topic.getEdge()) {
                return (DrawableShape) node;
            }
        }
        return null;
    }

    private static void run(String name) {
        // Fired with the view manager as source and the name as action command, the way a popup
        // item fires it.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, name, null, 0));
    }
}
