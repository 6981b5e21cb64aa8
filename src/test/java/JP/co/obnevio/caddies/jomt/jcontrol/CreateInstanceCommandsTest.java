package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramPopupModeTest;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ActionLabel;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.MenuItemFactory;
import unnamed.ObjectPanel;
import unnamed.PopupMenu;
import unnamed.ProjectManager;
import unnamed.SwingMenuAdapter;

/**
 * Objects on a class (object) diagram, and the role names of the links between them. The
 * object command is set up as the palette's object tool sets it (the new box, the diagram, and
 * the box it is dropped in) and run by the application; the role names come from the object
 * link's popup item, run on the selected link at the point the popup was opened.
 */
public class CreateInstanceCommandsTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @Test
    void anObjectIsAddedToTheModelAndTheDiagramUntilUndone() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UDiagram diagram = AppWiring.openNewClassDiagram(0);
            ObjectClassPresentation box = addObject(diagram, null);

            UObject object = (UObject) box.getModel();
            assertEquals("Instance0", object.getNameString());
            assertSame(ProjectManager.getCurrentModel(), object.getNamespace());
            assertTrue(diagram.getPresentations().contains(box));
            assertTrue(box.getWidth() > 0);

            AppContext.projectManager.getProject().doc.undo();
            assertEquals(0, diagram.getPresentations().size());
        });
    }

    @Test
    void anObjectDroppedInANodeBecomesOneOfItsSubElements() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UDiagram diagram = AppWiring.openNewClassDiagram(0);
            CreateNodeCommand node = new CreateNodeCommand();
            node.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(node);
            NodePresentation nodeBox = (NodePresentation) diagram.getPresentations().get(0);

            ObjectClassPresentation box = addObject(diagram, nodeBox);

            assertSame(nodeBox, box.getContainer());
            assertTrue(nodeBox.getAllSubElements().contains(box));
            assertEquals("Instance0", box.getModel().getNameString());
        });
    }

    @Test
    void withoutADiagramNothingIsAdded() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AppWiring.showNewProject();
            int owned = ProjectManager.getCurrentModel().getOwnedElementOwnerships().size();
            CreateObjectCommand command = new CreateObjectCommand();
            command.setPresentation(new ObjectClassPresentation());
            BaseApplication.getInstance().invokeCommand(command);
            assertEquals(owned, ProjectManager.getCurrentModel().getOwnedElementOwnerships().size());
        });
    }

    @Test
    void theLinkPopupNamesTheEndNearTheClickAfterItsObject() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UDiagram diagram = AppWiring.openNewClassDiagram(0);
            ObjectClassPresentation first = addObject(diagram, null);
            ObjectClassPresentation second = addObject(diagram, null);
            second.setLocation(new Pnt2d(350, 50));
            ObjectLinkPresentation line = link(diagram, first, second);
            ULink link = (ULink) line.getModel();

            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            view.selectPresentation(line);
            Pnt2d[] points = line.getOuterPoints();
            openPopupAt(view, points[points.length - 1]);
            PopupMenu popup = view.getPopupMenu("diagramview.popupmenu.object_link_popup");
            MenuItemFactory.findMenuItem(
                ((SwingMenuAdapter) popup).getPopupComponent().getSubElements(),
                "SetLinkRoleName").doClick();

            assertEquals("instance1", link.getConnection(1).getNameString());
            assertEquals("", link.getConnection(0).getNameString());
            AppContext.projectManager.getProject().doc.undo();
            assertEquals("", link.getConnection(1).getNameString());
        });
    }

    @Test
    void anObjectShowsARowForEachAttributeOfItsClassWithTheValueTypedInPlaceUntilUndone()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ObjectClassPresentation box = objectOfAClassWithTwoAttributes();
            assertEquals(List.of("Instance0 : Class0", "Attribute0 = 5", "Attribute1"),
                InstancePopupItemsTest.texts(box));
            // Enter in the second row with nothing typed gives it no value
            enterInRow("Attribute1", null);
            assertEquals(List.of("Instance0 : Class0", "Attribute0 = 5", "Attribute1"),
                InstancePopupItemsTest.texts(box));
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(List.of("Instance0 : Class0", "Attribute0", "Attribute1"),
                InstancePopupItemsTest.texts(box));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anObjectCopiedAndPastedShowsTheRowsAndValuesOfTheOriginal() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ObjectClassPresentation box = objectOfAClassWithTwoAttributes();
            run("Copy");
            run("Paste%50.0,300.0");
            UDiagram diagram = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            IUPresentation copy = (IUPresentation) diagram.getPresentations().get(1);
            assertEquals(List.of("Instance0_0 : Class0", "Attribute0 = 5", "Attribute1"),
                InstancePopupItemsTest.texts(copy));
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(List.of(box), diagram.getPresentations());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anObjectsRowsAndValuesAreKeptAfterSaveAndReopen(@TempDir Path dir) throws Exception {
        File file = dir.resolve("slots" + Project.FILE_EXTENTION).toFile();
        List<String> messages = AppWiring.answering(() -> {
            objectOfAClassWithTwoAttributes();
            String name = AppContext.viewManager.getCurrentDiagramView().getDiagram()
                .getNameString();
            AppWiring.saveCloseAndReopen(file);
            UDiagram reopened = (UDiagram) AppWiring.findOwned(name);
            InstancePopupItemsTest.open(reopened);
            assertEquals(List.of("Instance0 : Class0", "Attribute0 = 5", "Attribute1"),
                InstancePopupItemsTest.texts((IUPresentation) reopened.getPresentations().get(0)));
        });
        assertEquals(List.of(), messages);
    }

    private static void run(String command) {
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    /**
     * Draws a link between two objects, as the palette's link tool draws it.
     */
    private static ObjectLinkPresentation link(UDiagram diagram, ObjectClassPresentation source,
            ObjectClassPresentation target) {
        ObjectLinkPresentation line = new ObjectLinkPresentation();
        CreateLinkCommand command = new CreateLinkCommand();
        command.setSourcePresentation(source);
        command.setTargetPresentation(target);
        command.setAssociationPresentation(line);
        command.setDiagram(diagram);
        BaseApplication.getInstance().invokeCommand(command);
        return line;
    }

    /*
     * Keeps a model point as the popup keeps the point it was opened at, in view coordinates.
     */
    private static void openPopupAt(DiagramView view, Pnt2d point) {
        CoordinateTransform t = view.getCoordinateTransform();
        BaseApplication.getInstance().setPoint(new Point(
            (int) Math.round((point.x - t.getOriginX()) * t.getScale()),
            (int) Math.round((point.y - t.getOriginY()) * t.getScale())));
    }

    /**
     * Places a class with the class diagram's palette and adds two attributes to it with its
     * popup's Add Attribute; then adds a deployment diagram to the model, places an
     * object with its palette, picks the class in the object's page and types 5 in the first
     * attribute's row. The object stays selected.
     */
    static ObjectClassPresentation objectOfAClassWithTwoAttributes() {
        UDiagram classes = AppWiring.openNewClassDiagram(1);
        IRectPresentation classBox = (IRectPresentation) classes.getPresentations().get(0);
        for (int i = 0; i < 2; i++) {
            JPopupMenu popup = DiagramPopupModeTest.rightClick(
                AppContext.viewManager.getCurrentDiagramView(), ToolModesTest.center(classBox));
            popup.setVisible(false);
            DiagramPopupModeTest.item(popup, "CreateAttribute").doClick();
        }
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, "CreateDeploymentDiagramFromPrj", null, 0));
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        ToolModesTest.press(view, "CreateObject");
        ToolModesTest.drag(view, 100, 100, 100, 100);
        ObjectClassPresentation box = (ObjectClassPresentation) view.getDiagram()
            .getPresentations().get(0);
        view.clearSelection();
        view.selectPresentation(box);
        ((ObjectPanel) AppContext.viewManager.getPropertyView().getTarget().getTabs()
            .getSelectedTab()).setClassifier((UClassifier) classBox.getModel());
        enterInRow("Attribute0", "5");
        view.selectPresentation(box);
        return box;
    }

    /*
     * Edits the row of the current editor with that text in place, types the text over what its
     * field holds (nothing when null) and presses Enter.
     */
    private static void enterInRow(String rowText, String typed) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        for (Object node : view.getCanvas().getNodes()) {
            ActionLabel row = node instanceof ActionLabel ? (ActionLabel) node : null;
            if (row != null && rowText.equals(row.getText())) {
                view.startEditing(row);
                JTextField field = row.getTextField();
                if (typed != null) {
                    field.setText(typed);
                }
                for (KeyListener listener : field.getKeyListeners()) {
                    listener.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0L, 0,
                        KeyEvent.VK_ENTER, '\n'));
                }
                return;
            }
        }
        throw new AssertionError("no row " + rowText);
    }

    private static ObjectClassPresentation addObject(UDiagram diagram, NodePresentation node) {
        ObjectClassPresentation box = new ObjectClassPresentation();
        box.setLocation(new Pnt2d(50, 50));
        CreateObjectCommand command = new CreateObjectCommand();
        command.setPresentation(box);
        command.setDiagram(diagram);
        command.setContainer(node);
        BaseApplication.getInstance().invokeCommand(command);
        return box;
    }
}
