/*
 * Places objects, node instances and component instances on a deployment diagram with the palette.
 * A tool is pressed and a point is clicked, which is a drag from the point to itself. Tests then
 * check the model, the diagram, undo, copy and paste, saving, and what is drawn and printed. Links
 * between two objects get role names from the link popup's item, and objects of a class show one
 * row per attribute, holding values typed in place. Helpers build each scenario on the event
 * thread and read the element just placed as the last entry of the diagram's presentation list.
 * Tests wrapped in AppWiring.answering also assert that the returned message list is empty, so any
 * dialog fails them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramPopupModeTest;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ActionLabel;
import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.ComponentInstanceElement;
import unnamed.ComponentInstancePanel;
import unnamed.DiagramPageSetup;
import unnamed.DiagramView;
import unnamed.DrawableShape;
import unnamed.GeneralPage;
import unnamed.ObjectPanel;
import unnamed.PageSetupDialogTest;
import unnamed.ProjectManager;

/**
 * Objects on a class (object) diagram, and the role names of the links between them. The
 * object command is set up as the palette's object tool sets it (the new box, the diagram, and
 * the box it is dropped in) and run by the application; the role names come from the object
 * link's popup item, run on the selected link at the point the popup was opened.
 */
public class CreateInstanceCommandsTest {

    /**
     * Runs once, so all tests share one wired application.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @Test
    void anObjectIsAddedToTheModelAndTheDiagramUntilUndone() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UDiagram diagram = newDeploymentDiagram();
            ObjectClassPresentation box = addObject(diagram, new Pnt2d(100, 100));

            // The first object is named Instance0 and belongs to the current model. A positive
            // width shows the box was laid out, and one undo leaves the diagram empty.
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
    @Timeout(60)
    void anObjectPlacedInAModelHoldingTwoPackagesOfOneNameIsNotAdded() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UDiagram diagram = newDeploymentDiagram();
            // The twin packages make the model ill-formed. Clicking with the object tool must then
            // add no presentation and leave no transaction open.
            CreateFromPrjCommandsTest.twoPackagesNamed("Twin");
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            ToolModesTest.press(view, "CreateObject");
            Point at = ToolModesTest.canvasPoint(view, new Pnt2d(100, 100));
            ToolModesTest.drag(view, at.x, at.y, at.x, at.y);

            assertEquals(0, diagram.getPresentations().size());
            assertFalse(AppContext.projectManager.getProject().doc.isInTransaction());
        });
    }

    @Test
    void anObjectDroppedInANodeBecomesOneOfItsSubElements() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UDiagram diagram = newDeploymentDiagram();
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            ToolModesTest.press(view, "CreateNode");
            Point at = ToolModesTest.canvasPoint(view, new Pnt2d(100, 100));
            ToolModesTest.drag(view, at.x, at.y, at.x, at.y);
            // The node is the first thing placed, so it is presentation 0. The object is then
            // clicked at the node's centre.
            NodePresentation nodeBox = (NodePresentation) diagram.getPresentations().get(0);

            ObjectClassPresentation box = addObject(diagram, ToolModesTest.center(nodeBox));

            // Dropped inside the node, the object gets the node as its container and is listed
            // among the node's sub-elements.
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
            // The command gets a presentation but no diagram, so the model's owned-element count
            // must stay the same.
            CreateObjectCommand command = new CreateObjectCommand();
            command.setPresentation(new ObjectClassPresentation());
            BaseApplication.getInstance().invokeCommand(command);
            assertEquals(owned, ProjectManager.getCurrentModel().getOwnedElementOwnerships().size());
        });
    }

    @Test
    void theLinkPopupNamesTheEndNearTheClickAfterItsObjectAndSelectsTheName() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The popup was opened 90% of the way toward the second object, Instance1, so
            // connection 1 gets the role name instance1 and connection 0 stays empty.
            ULink link = (ULink) linkNamedByItsPopupNearTheSecondObject().getModel();
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();

            assertEquals("instance1", link.getConnection(1).getNameString());
            assertEquals("", link.getConnection(0).getNameString());
            // the role name added is selected and hatched
            ActionLabel role = null;
            // Keeps the last label whose text is the new role name. That label must be both
            // selected and hatched.
            for (Object label : view.getLabelLayer().getLabels()) {
                if ("instance1".equals(((ActionLabel) label).getText())) {
                    role = (ActionLabel) label;
                }
            }
            assertTrue(role.isSelected() && role.isHatched());
            // One undo empties the role name again.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals("", link.getConnection(1).getNameString());
        });
    }

    @Test
    void aLinksRoleNameIsRenamedInPlaceUntilUndoneAndDrawnPlainOnceTheLinkIsDeselected()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ULink link = (ULink) linkNamedByItsPopupNearTheSecondObject().getModel();
            // Finds the label reading instance1 and types buyer over it in place.
            AppWiring.typeInPlace(l -> "instance1".equals(l.getText()), "buyer");
            assertEquals("buyer", link.getConnection(1).getNameString());
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // Clicking the empty point (250, 400) deselects the link. After that, no label may
            // stay hatched.
            Point empty = ToolModesTest.canvasPoint(view, new Pnt2d(250, 400));
            ToolModesTest.drag(view, empty.x, empty.y, empty.x, empty.y);
            for (Object label : view.getLabelLayer().getLabels()) {
                assertFalse(((ActionLabel) label).isHatched());
            }
            // Undo, fired as a command, restores instance1.
            run("Undo");
            assertEquals("instance1", link.getConnection(1).getNameString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theRoleNameHatchedByThePopupIsPrintedPlain() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            linkNamedByItsPopupNearTheSecondObject();
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // The printed ink is counted while the role name is hatched and again after
            // deselecting. Equal counts mean the hatching never reaches the page.
            int hatched = PageSetupDialogTest.ink(new DiagramPageSetup(view).createBook());
            Point empty = ToolModesTest.canvasPoint(view, new Pnt2d(250, 400));
            ToolModesTest.drag(view, empty.x, empty.y, empty.x, empty.y);
            assertEquals(PageSetupDialogTest.ink(new DiagramPageSetup(view).createBook()),
                hatched);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aLinkNamedInItsPageShowsTheNameBesideTheRoleName() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ObjectLinkPresentation line = linkNamedByItsPopupNearTheSecondObject();
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            view.clearSelection();
            view.selectPresentation(line);
            // The property view's first tab is the GeneralPage. Setting its name field and posting
            // an action event commits the name as Enter would.
            GeneralPage page = (GeneralPage) AppContext.viewManager.getPropertyView().getTarget()
                .getTabs().getComponentAt(0);
            page.nameField.setText("uses");
            page.nameField.postActionEvent();
            assertEquals("uses", line.getModel().getNameString());
            List<String> texts = new ArrayList<>();
            for (Object label : view.getLabelLayer().getLabels()) {
                texts.add(((ActionLabel) label).getText());
            }
            // The link's own name and the role name must both be label texts.
            assertTrue(texts.containsAll(List.of("uses", "instance1")), texts.toString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anObjectShowsARowForEachAttributeOfItsClassWithTheValueTypedInPlaceUntilUndone()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            ObjectClassPresentation box = objectOfAClassWithTwoAttributes();
            // The first row joins the object name and class name with " : ". The helper's typed
            // value appears as "= 5", and the second row carries no value.
            assertEquals(List.of("Instance0 : Class0", "Attribute0 = 5", "Attribute1"),
                InstancePopupItemsTest.texts(box));
            // Enter in the second row with nothing typed gives it no value
            enterInRow("Attribute1", null);
            assertEquals(List.of("Instance0 : Class0", "Attribute0 = 5", "Attribute1"),
                InstancePopupItemsTest.texts(box));
            // One Undo takes the value 5 away again, leaving both rows bare.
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
            // Pastes at (50, 300). The copy is presentation 1, named Instance0_0, with the same
            // rows and value; undo leaves only the original box.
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
            // After reopening, the diagram is found again by the name taken before saving and
            // opened, and then its first presentation's rows are read.
            AppWiring.saveCloseAndReopen(file);
            UDiagram reopened = (UDiagram) AppWiring.findOwned(name);
            InstancePopupItemsTest.open(reopened);
            assertEquals(List.of("Instance0 : Class0", "Attribute0 = 5", "Attribute1"),
                InstancePopupItemsTest.texts((IUPresentation) reopened.getPresentations().get(0)));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anObjectsNameIsDrawnUnderlined() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            UDiagram diagram = newDeploymentDiagram();
            addObject(diagram, new Pnt2d(100, 100));
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            view.clearSelection();
            Rectangle2d name = null;
            // The selection is cleared first, then the bounds of the label reading Instance0 are
            // found among the canvas nodes.
            for (Object n : view.getCanvas().getNodes()) {
                if (n instanceof ActionLabel && "Instance0".equals(((ActionLabel) n).getText())) {
                    name = ((ActionLabel) n).getBounds();
                }
            }
            Point from = ToolModesTest.canvasPoint(view, new Pnt2d(name.getX(), name.getY()));
            Point to = ToolModesTest.canvasPoint(view, new Pnt2d(name.getMaxX(), name.getMaxY()));
            BufferedImage image = AppWiring.paintCanvas(400);
            // the longest run of dark pixels along a row of the name: a line under it, not a glyph
            int longest = 0;
            // Scans each pixel row inside the label's canvas rectangle. Each dark pixel (red,
            // green and blue summing below 450) extends the run and a lighter one resets it; for
            // example (100, 100, 100) sums to 300 and counts, while white sums to 765 and resets.
            // Only a run longer than 30 passes.
            for (int y = from.y; y < to.y; y++) {
                int run = 0;
                for (int x = from.x; x < to.x; x++) {
                    Color c = new Color(image.getRGB(x, y));
                    run = c.getRed() + c.getGreen() + c.getBlue() < 450 ? run + 1 : 0;
                    longest = Math.max(longest, run);
                }
            }
            assertTrue(longest > 30, "longest dark run " + longest);
        });
    }

    @Test
    void aNodeInstanceRenamedInPlaceWidensToItsNameUntilUndone() throws Exception {
        // Typing WebServerNumberOne over the Instance0 label is the change that must widen the
        // node instance.
        assertWidensUntilUndone("CreateNodeInstance", box ->
            AppWiring.typeInPlace(l -> "Instance0".equals(l.getText()), "WebServerNumberOne"));
    }

    @Test
    void aComponentInstanceWidensToTheComponentNewMakesForItUntilUndone() throws Exception {
        // Shows the component instance in the property view and clicks New on its
        // ComponentInstancePanel, which must widen the box.
        assertWidensUntilUndone("CreateComponentInstance", box -> {
            AppContext.viewManager.getPropertyView().showElement(box.getModel());
            ((ComponentInstancePanel) AppContext.viewManager.getPropertyView().getTarget()
                .getTabs().getSelectedTab()).newButton.doClick();
        });
    }

    @Test
    void aComponentInstanceShowsTheNewNameOfItsComponent() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            IRectPresentation box = placedOnANewDeploymentDiagram("CreateComponentInstance");
            AppContext.viewManager.getPropertyView().showElement(box.getModel());
            ((ComponentInstancePanel) AppContext.viewManager.getPropertyView().getTarget()
                .getTabs().getSelectedTab()).newButton.doClick();
            // Renames the component made by New to WebApp, so the header row must end with " :
            // WebApp".
            ModifyNameCommand rename = new ModifyNameCommand();
            rename.setModelElement(((UComponentInstance) box.getModel()).getComponent());
            rename.setName2("WebApp");
            BaseApplication.getInstance().invokeCommand(rename);
            assertTrue(InstancePopupItemsTest.texts(box).get(0).endsWith(" : WebApp"));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void lineColorPaintsTheTabsOfAComponentInstance() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            IRectPresentation box = placedOnANewDeploymentDiagram("CreateComponentInstance");
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            view.selectPresentation(box);
            // Sets the selected box's line colour to red. Each child of a ComponentInstanceElement
            // that is a drawable shape but not a label must be red, and there must be exactly
            // three such shapes.
            run("SetLineColor%#ff0000");
            int shapes = 0;
            for (Object n : view.getCanvas().getNodes()) {
                if (!(n instanceof ComponentInstanceElement)) {
                    continue;
                }
                for (Object part : ((ActionNode) n).getChildren()) {
                    if (part instanceof DrawableShape && !(part instanceof ActionLabel)) {
                        assertEquals(Color.RED, ((DrawableShape) part).getLineColor());
                        shapes++;
                    }
                }
            }
            assertEquals(3, shapes);
        });
    }

    /**
     * Places a box on a new deployment diagram with the tool, changes it, and checks that the
     * change widens the box and Undo gives its width back.
     */
    private static void assertWidensUntilUndone(String tool, Consumer<IRectPresentation> change)
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            IRectPresentation box = placedOnANewDeploymentDiagram(tool);
            // The width is recorded before the change. It must be strictly larger afterwards, and
            // Undo must restore exactly that value.
            double width = box.getWidth();
            change.accept(box);
            assertTrue(box.getWidth() > width);
            run("Undo");
            assertEquals(width, box.getWidth());
        });
        assertEquals(List.of(), messages);
    }

    /** Adds a deployment diagram and places a box on it at (100, 100) with the tool. */
    private static IRectPresentation placedOnANewDeploymentDiagram(String tool) {
        UDiagram diagram = newDeploymentDiagram();
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // Presses the tool and clicks (100, 100) as a zero-length drag, then returns the last
        // presentation of the diagram.
        ToolModesTest.press(view, tool);
        Point at = ToolModesTest.canvasPoint(view, new Pnt2d(100, 100));
        ToolModesTest.drag(view, at.x, at.y, at.x, at.y);
        return (IRectPresentation) last(diagram);
    }

    private static void run(String command) {
        // Fires the named command with the view manager as source. Names may carry an argument
        // after a percent sign, as in Paste%50.0,300.0.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    /**
     * Places a class with the class diagram's palette and adds two attributes to it with its
     * popup's Add Attribute; then adds a deployment diagram to the model, places an
     * object with its palette, picks the class in the object's page and types 5 in the first
     * attribute's row. The object stays selected.
     */
    static ObjectClassPresentation objectOfAClassWithTwoAttributes() {
        UDiagram classes = AppWiring.openNewClassDiagram(1);
        // The class box is the class diagram's presentation 0.
        IRectPresentation classBox = (IRectPresentation) classes.getPresentations().get(0);
        // Each pass right-clicks the class box's centre, hides the popup and clicks its
        // CreateAttribute item, giving Attribute0 and Attribute1.
        for (int i = 0; i < 2; i++) {
            JPopupMenu popup = DiagramPopupModeTest.rightClick(
                AppContext.viewManager.getCurrentDiagramView(), ToolModesTest.center(classBox));
            popup.setVisible(false);
            DiagramPopupModeTest.item(popup, "CreateAttribute").doClick();
        }
        // The deployment diagram becomes the current view, so the object is placed on it.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, "CreateDeploymentDiagramFromPrj", null, 0));
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        ObjectClassPresentation box = addObject(view.getDiagram(), new Pnt2d(100, 100));
        view.clearSelection();
        view.selectPresentation(box);
        ((ObjectPanel) AppContext.viewManager.getPropertyView().getTarget().getTabs()
            .getSelectedTab()).setClassifier((UClassifier) classBox.getModel());
        // Types 5 into Attribute0's row, and the object is then selected again before it is
        // returned.
        enterInRow("Attribute0", "5");
        view.selectPresentation(box);
        return box;
    }

    /*
     * Edits the row of the current editor with that text in place, types the text over what its
     * field holds (nothing when null) and presses Enter.
     */
    private static void enterInRow(String rowText, String typed) {
        // Matches the row by its exact text. A null typed value enters nothing before Enter.
        AppWiring.typeInPlace(row -> rowText.equals(row.getText()), typed);
    }

    /**
     * Links two objects on a new deployment diagram and runs the link's popup item Add Role
     * Name, the popup opened on the line near the second object.
     */
    private static ObjectLinkPresentation linkNamedByItsPopupNearTheSecondObject() {
        UDiagram diagram = newDeploymentDiagram();
        ObjectClassPresentation first = addObject(diagram, new Pnt2d(100, 100));
        ObjectClassPresentation second = addObject(diagram, new Pnt2d(400, 100));
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        ToolModesTest.press(view, "CreateLink");
        Point from = ToolModesTest.canvasPoint(view, ToolModesTest.center(first));
        Point to = ToolModesTest.canvasPoint(view, ToolModesTest.center(second));
        ToolModesTest.drag(view, from.x, from.y, to.x, to.y);
        ObjectLinkPresentation line = (ObjectLinkPresentation) last(diagram);
        // The click point lies 90% of the way from the line's first outer point to its last. For
        // example, from (150, 120) to (400, 120) it gives (375, 120), near the second object.
        Pnt2d[] points = line.getOuterPoints();
        Pnt2d start = points[0];
        Pnt2d end = points[points.length - 1];
        JPopupMenu popup = DiagramPopupModeTest.rightClick(view, new Pnt2d(
            start.x + (end.x - start.x) * 0.9, start.y + (end.y - start.y) * 0.9));
        popup.setVisible(false);
        // The popup's name shows the right-click hit the link rather than one of the objects.
        assertEquals("diagramview.popupmenu.object_link_popup", popup.getName());
        DiagramPopupModeTest.item(popup, "SetLinkRoleName").doClick();
        return line;
    }

    /** A new project with a deployment diagram added to its model and open in the editor. */
    private static UDiagram newDeploymentDiagram() {
        // Starts a new project through openNewClassDiagram, then adds the deployment diagram from
        // the tree, and returns it from the current view.
        AppWiring.openNewClassDiagram(0);
        run("CreateDeploymentDiagramFromPrj");
        return AppContext.viewManager.getCurrentDiagramView().getDiagram();
    }

    /** Places an object with the deployment diagram's palette, clicking the point. */
    private static ObjectClassPresentation addObject(UDiagram diagram, Pnt2d point) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // Presses the object tool and clicks the point. The new object is taken as the last
        // presentation of the diagram.
        ToolModesTest.press(view, "CreateObject");
        Point at = ToolModesTest.canvasPoint(view, point);
        ToolModesTest.drag(view, at.x, at.y, at.x, at.y);
        return (ObjectClassPresentation) last(diagram);
    }

    private static Object last(UDiagram diagram) {
        // Returns the newest presentation; the list must not be empty.
        List<?> shown = diagram.getPresentations();
        return shown.get(shown.size() - 1);
    }
}
