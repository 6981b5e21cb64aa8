package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ActionLabel;
import unnamed.ActionNode;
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

    private UDiagram diagram;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void twoClassesAndAnAssociation() throws Exception {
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
            run("Paste%400.0,300.0");

            List shown = diagram.getPresentations();
            assertEquals(6, shown.size());
            double left = Double.MAX_VALUE;
            double top = Double.MAX_VALUE;
            for (int i = 3; i < 6; i++) {
                if (shown.get(i) instanceof IRectPresentation) {
                    left = Math.min(left, ((IJomtPresentation) shown.get(i)).getBoundsRect().getX());
                    top = Math.min(top, ((IJomtPresentation) shown.get(i)).getBoundsRect().getY());
                }
            }
            assertEquals(400.0, left, 1.0);
            assertEquals(300.0, top, 1.0);
            UAssociation copy = (UAssociation) line(1).getModel();
            assertNotSame(line(0).getModel(), copy);
            assertSame(line(1).getServer(0).getModel(), copy.getConnection(0).getType());
            assertNotSame(box(0).getModel(), copy.getConnection(0).getType());

            AppContext.projectManager.getProject().doc.undo();
            assertEquals(3, diagram.getPresentations().size());
        }));
    }

    @Test
    void anAssociationClassIsPastedAsOneCopyWithItsEndsOnTheCopiedClasses() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            CreateAssociationClassCommand command = new CreateAssociationClassCommand();
            command.setSourcePresentation(box(0));
            command.setTargetPresentation(box(1));
            command.setAssociationClassPresentation(new AssociationClassPresentation());
            command.setPathPresentation(new AssociationPathPresentation());
            command.setAnchorPresentation(new AssociationClassAnchorPresentation());
            command.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(command);
            run("SelectAll");
            run("Copy");
            run("Paste%400.0,300.0");

            AssociationPathPresentation path = (AssociationPathPresentation) diagram
                .getPresentations().stream().filter(p -> p instanceof AssociationPathPresentation)
                .toList().get(1);
            UAssociation copy = (UAssociation) path.getModel();
            assertEquals(2, copy.getConnections().size());
            assertSame(path.getServer(1).getModel(), copy.getConnection(1).getType());
            assertEquals(3, copy.getPresentations().size());
        }));
    }

    @Test
    void aLineIsNotCopiedWithoutItsEnds() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            AppContext.clipboard.copy(diagram, new IUPresentation[] {box(0), line(0)});
            run("Paste%400.0,300.0");
            assertEquals(4, diagram.getPresentations().size());
        }));
    }

    @Test
    void aClassOfAProjectOpenedFromAFileIsPastedWithItsFeatures(@TempDir Path dir)
            throws Exception {
        File file = dir.resolve("paste" + Project.FILE_EXTENTION).toFile();
        SwingUtilities.invokeAndWait(() -> {
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(box(0));
            run("CreateAttribute");
            run("CreateMethod");
            ModifyNameCommand value = new ModifyNameCommand();
            value.setModelElement((UFeature)
                ((UClassifier) box(0).getModel()).getStructuralFeatures().get(0));
            value.setName2("-name = anon");
            BaseApplication.getInstance().invokeCommand(value);
        });
        AppWiring.saveProjectAs(file);
        assertEquals(List.of(), AppWiring.answering(() -> {
            run("ClosePrj");
            run("OpenPrjSeq%" + file.getAbsolutePath());
            diagram = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setTarget(diagram);
            BaseApplication.getInstance().invokeCommand(open);
            AppContext.viewManager.getCurrentDiagramView().selectPresentation(box(0));
            run("Copy");
            run("Paste%400.0,300.0");
            UClassifier copy = (UClassifier) box(2).getModel();
            UFeature attribute = (UFeature) copy.getStructuralFeatures().get(0);
            assertEquals(UVisibilityKind.PRIVATE, attribute.getVisibility());
            assertEquals("anon", ((UAttribute) attribute).getInitialValue().getBody().getBody());
            UParameter result = (UParameter)
                ((UOperation) copy.getBehavioralFeatures().get(0)).getParameters().get(0);
            assertEquals(UParameterDirectionKind.RETURN, result.getKind());
            assertEquals("void", result.getType().getNameString());
        }));
    }

    @Test
    void aNoteAnchoredToAStateIsPastedWithItsTextAndItsAnchorFollowsIt() throws Exception {
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
        assertEquals(List.of(), AppWiring.answering(() -> {
            AppContext.projectView.getHost().getComponent().setSelectionRow(0);
            run("CreateStateChartDiagramFromPrj");
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            diagram = editor.getDiagram();
            ToolModesTest.press(editor, "CreateFinalState");
            click(editor, new Pnt2d(200, 100));
            ToolModesTest.press(editor, "CreateNote");
            click(editor, new Pnt2d(100, 200));
            IRectPresentation state = (IRectPresentation) diagram.getPresentations().get(1);
            NotePresentation note = (NotePresentation) diagram.getPresentations().get(2);
            for (Object node : editor.getCanvas().getNodes()) {
                Object data = ((ActionNode) node).getUserData();
                if (node instanceof ActionLabel && data instanceof NodeUserData
                        && ((NodeUserData) data).getPresentation() == note) {
                    // the note's text typed in place and Enter pressed
                    editor.startEditing((ActionLabel) node);
                    JTextField field = ((ActionLabel) node).getTextField();
                    field.setText("paid orders only");
                    for (KeyListener listener : field.getKeyListeners()) {
                        listener.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0L, 0,
                            KeyEvent.VK_ENTER, '\n'));
                    }
                    break;
                }
            }
            ToolModesTest.press(editor, "CreateNoteAnchor");
            Point from = ToolModesTest.canvasPoint(editor, ToolModesTest.center(note));
            Point to = ToolModesTest.canvasPoint(editor, ToolModesTest.center(state));
            ToolModesTest.drag(editor, from.x, from.y, to.x, to.y);

            AppContext.clipboard.copy(diagram, new IUPresentation[] {
                state, note, (IUPresentation) diagram.getPresentations().get(3)});
            run("Paste%400.0,300.0");

            List shown = diagram.getPresentations();
            NotePresentation copy = (NotePresentation) shown.get(5);
            NoteAnchorPresentation anchor = (NoteAnchorPresentation) shown.get(6);
            assertEquals("paid orders only", ((UComment) copy.getModel()).getBody());
            assertSame(copy, anchor.getNotePresentation());
            assertSame(shown.get(4), anchor.getTargetPresentation());
            assertTrue(copy.getBoundsRect().contains(anchor.getAllPoints()[0]));
            editor.clearSelection();
            double top = copy.getLocation().y;
            Point grip = ToolModesTest.canvasPoint(editor, ToolModesTest.center(copy));
            ToolModesTest.drag(editor, grip.x, grip.y, grip.x, grip.y + 200);
            assertEquals(top + 200, copy.getLocation().y, 1.0);
            assertTrue(copy.getBoundsRect().contains(anchor.getAllPoints()[0]));
        }));
    }

    /** Clicks the canvas of the editor at the diagram point with the tool chosen. */
    private static void click(DiagramView editor, Pnt2d point) {
        Point at = ToolModesTest.canvasPoint(editor, point);
        ToolModesTest.drag(editor, at.x, at.y, at.x, at.y);
    }

    private void run(String command) {
        BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    private IRectPresentation box(int i) {
        return (IRectPresentation) diagram.getPresentations().stream()
            .filter(p -> p instanceof IRectPresentation).toList().get(i);
    }

    private AssociationPresentation line(int i) {
        return (AssociationPresentation) diagram.getPresentations().stream()
            .filter(p -> p instanceof AssociationPresentation).toList().get(i);
    }

    @Test
    void aPastedClassKeepsItsStereotypeConstraintAndTaggedValue() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            UClassifier order = (UClassifier) box(0).getModel();
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            try {
                doc.beginTransaction();
                JSimpleStereotype stereotype = new JSimpleStereotype(doc);
                stereotype.createStereotype(order);
                stereotype.setName("entity");
                SimpleConstraint constraint = new SimpleConstraint(doc);
                constraint.createConstraint(order);
                constraint.setName("paid");
                new SimpleModelElement(doc, order).setTaggedValue("table", "ORDERS");
                doc.endTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            AppContext.clipboard.copy(diagram, new IUPresentation[] {box(0)});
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
}
