/*
 * Drives the editor end to end through palette tools and mouse drags on the canvas, then checks
 * the UML model and the boxes that result. Each test builds a fresh diagram through one of the
 * helpers at the bottom. That helper stores the new diagram's view in the shared field, so
 * presentation and covereds read from it by index in placement order. Sequence tests run inside
 * AppWiring.answering and require the list it returns to be empty. The other tests run their body
 * on the Swing event thread with invokeAndWait.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CompositePresentation;
import unnamed.DiagramView;
import unnamed.ProjectManager;

/**
 * The lifelines a combined fragment or an interaction use covers, as the palette places it, a
 * sequence diagram is dropped or the frame is resized; a class placed with the palette in a
 * package, and the package moved with what is drawn in it; a node grown to hold an artifact
 * placed near its edge. All with the mouse on the canvas.
 * A project saved while the boxes kept their own lists of what they hold opens with it.
 */
public class FramesAndContainersTest {

    /**
     * Set by each diagram-building helper before any presentation or covereds call. Each test
     * overwrites it with the diagram it created last.
     */
    private DiagramView view;

    @BeforeAll
    static void wire() throws Exception {
        // Runs once for the class, so the wiring and the changes propagator are shared by every
        // test.
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    /** A new project; the one before is closed without saving. */
    @BeforeEach
    void aNewProject() throws Exception {
        // Runs the new-project sequence through answering, which replies for the test to whatever
        // it asks.
        AppWiring.answering(() -> DiagramDnDModeTest.run("CreateNewPrjSeq"));
    }

    @Test
    void aCombinedFragmentPlacedAcrossTwoLifelinesCoversBoth() throws Exception {
        // The list answering returns must stay empty for each sequence-diagram test to pass.
        List<String> messages = AppWiring.answering(() -> {
            List<Object> roles = sequenceDiagramWithLifelines(40, 160);
            ToolModesTest.press(view, "CreateCombinedFragment");
            // A drag that starts and ends on the same point acts as a click that places the
            // fragment there. With the frame at index 0 and two lifelines at 1 and 2, the fragment
            // becomes presentation 3.
            ToolModesTest.drag(view, 20, 200, 20, 200);
            // The comparison goes through List.equals, so the covered roles must come back in the
            // order the lifelines were placed.
            assertEquals(roles, covereds(3));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aCombinedFragmentResizedInTwoStepsAcrossALifelineCoversIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            List<Object> roles = sequenceDiagramWithLifelines(40, 160, 320);
            ToolModesTest.press(view, "CreateCombinedFragment");
            ToolModesTest.drag(view, 20, 200, 20, 200);
            // Clicks just inside the new fragment to select it, so its resize handle can be
            // grabbed.
            ToolModesTest.drag(view, 25, 205, 25, 205);
            IRectPresentation frame = (IRectPresentation) presentation(4);
            double scale = view.getCoordinateTransform().getScale();
            // Converts the fragment's lower right corner from model units to canvas pixels from
            // its placed corner (20, 200). For example, a width of 100 at scale 1.0 gives right =
            // 120.
            int right = 20 + (int) Math.round(frame.getWidth() * scale);
            int bottom = 200 + (int) Math.round(frame.getHeight() * scale);
            // the handle's drag passes the third lifeline only at its last step
            ToolModesTest.drag(view, right, bottom, right + 160, bottom);
            assertEquals(roles, covereds(4));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aCombinedFragmentGrownByAddOperandLiesInTheFrameUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            sequenceDiagramWithLifelines();
            ToolModesTest.press(view, "CreateCombinedFragment");
            ToolModesTest.drag(view, 20, 200, 20, 200);
            // With no lifelines placed, the fragment lands at index 1, right after the frame.
            IRectPresentation fragment = (IRectPresentation) presentation(1);
            double height = fragment.getHeight();
            ToolModesTest.drag(view, 25, 205, 25, 205);
            DiagramDnDModeTest.run("CreateInteractionOperandFromDgm");
            DiagramDnDModeTest.run("CreateInteractionOperandFromDgm");
            // The two operands added from the diagram must have made the fragment taller.
            assertTrue(fragment.getHeight() > height);
            // Presentation 0 is the enclosing frame, which must reach lower than the grown
            // fragment.
            assertTrue(((IRectPresentation) presentation(0)).getMaxY() > fragment.getMaxY());
            DiagramDnDModeTest.run("Undo");
            DiagramDnDModeTest.run("Undo");
            // Exact double equality: two undos must restore the height recorded before the
            // operands were added.
            assertEquals(height, fragment.getHeight());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aSequenceDiagramDroppedAcrossTwoLifelinesIsAnInteractionUseCoveringBoth()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            // Selecting the root row makes the create command add the diagram under the project
            // root.
            DiagramDnDModeTest.tree().setSelectionRow(0);
            DiagramDnDModeTest.run("CreateSequenceDiagramFromPrj");
            // Keeps this first diagram as the one to drop. The helper call below then opens a
            // second diagram, which becomes the drop target.
            UDiagram referred = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            List<Object> roles = sequenceDiagramWithLifelines(40, 110);
            DiagramDnDMode mode = new DiagramDnDMode();
            mode.initDropTarget(view);
            // Drops the first diagram from the tree at x = 60, between the lifelines at 40 and
            // 110. The resulting interaction use must cover both.
            mode.drop(DiagramDnDModeTest.dragFromTree(mode, referred, new Point(60, 150)));
            assertEquals(roles, covereds(3));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aClassPlacedInAPackageIsInThatPackage() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            IPackagePresentation box = classInAPackage();
            IJomtPresentation clazz = (IJomtPresentation) presentation(1);
            // The class must be nested in the package on three levels: its model's namespace, its
            // box's container, and as the package's only sub-element.
            assertSame(box.getModel(), clazz.getModel().getNamespace());
            assertSame(box, clazz.getContainer());
            assertEquals(List.of(clazz), box.getAllSubElements());
        });
    }

    @Test
    void aMovedPackageCarriesTheClassDrawnInIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            classInAPackage();
            IJomtPresentation clazz = (IJomtPresentation) presentation(1);
            double x = clazz.getLocation().x;
            double y = clazz.getLocation().y;
            // A click on the package at (45, 45) selects it before the move.
            ToolModesTest.drag(view, 45, 45, 45, 45);
            ToolModesTest.drag(view, 45, 45, 245, 145);
            double scale = view.getCoordinateTransform().getScale();
            // The 200 and 100 pixel drag distances become model units divided by the view's scale.
            // At scale 2.0, for example, the class should move 100 and 50.
            assertEquals(x + 200 / scale, clazz.getLocation().x, 0.001);
            assertEquals(y + 100 / scale, clazz.getLocation().y, 0.001);
        });
    }

    @Test
    void aClassDraggedOutOfItsPackageStaysWhenThePackageMovesAndFollowsItBackIn() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            classInAPackage();
            IJomtPresentation clazz = (IJomtPresentation) presentation(1);
            // Selects the class, placed at (60, 75), then drags it 300 pixels right and down, well
            // outside the package.
            ToolModesTest.drag(view, 65, 80, 65, 80);
            ToolModesTest.drag(view, 65, 80, 365, 380);
            double x = clazz.getLocation().x;
            double y = clazz.getLocation().y;
            ToolModesTest.drag(view, 45, 45, 45, 45);
            ToolModesTest.drag(view, 45, 45, 145, 45);
            // The package has moved 100 pixels, but the class, now outside it, must not have moved
            // at all.
            assertEquals(x, clazz.getLocation().x, 0.001);
            assertEquals(y, clazz.getLocation().y, 0.001);
            // dragged back into its package, it moves with the package again
            ToolModesTest.drag(view, 365, 380, 165, 80);
            ToolModesTest.drag(view, 145, 45, 245, 45);
            assertEquals(x - 200 + 100, clazz.getLocation().x, 0.001);
        });
    }

    /** A node instance, enlarged, with a component instance placed in it (presentation(1)). */
    private IRectPresentation aNodeInstanceHoldingAComponentInstance() {
        // The node instance is presentation 0. It is clicked to select it and then its front
        // corner is dragged 200 by 150 pixels to make room.
        IRectPresentation node = boxOnADeploymentDiagram("CreateNodeInstance");
        ToolModesTest.drag(view, 45, 45, 45, 45);
        dragFrontCorner(node, 200, 150);
        ToolModesTest.press(view, "CreateComponentInstance");
        // Placed at (150, 130), inside the enlarged node, so the component instance becomes
        // presentation 1 and is held by the node.
        ToolModesTest.drag(view, 150, 130, 150, 130);
        return node;
    }

    @Test
    void aNodeInstanceShrunkByItsHandleStillHoldsItsComponentInstance() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            IRectPresentation node = aNodeInstanceHoldingAComponentInstance();
            IRectPresentation held = (IRectPresentation) presentation(1);
            assertSame(node, ((IJomtPresentation) held).getContainer());
            ToolModesTest.drag(view, 45, 45, 45, 45);
            // Tries to shrink the node far past the held box. The node must still extend beyond
            // the held box on the right and at the bottom.
            dragFrontCorner(node, -1000, -1000);
            assertTrue(node.getMaxX() > held.getMaxX() && node.getMaxY() > held.getMaxY());
        });
    }

    @Test
    void aNodeInstanceShrunkByItsUpperLeftHandleStillHoldsItsComponentInstance()
            throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            IRectPresentation node = aNodeInstanceHoldingAComponentInstance();
            IRectPresentation held = (IRectPresentation) presentation(1);
            ToolModesTest.drag(view, 45, 45, 45, 45);
            // The front face starts DEPTH below the node's top, so its upper left handle sits at
            // (x, y + DEPTH). canvasPoint turns that model point into the pixels to drag from.
            Point p = ToolModesTest.canvasPoint(view, new Pnt2d(node.getLocation().x,
                node.getLocation().y + NodePresentation.DEPTH));
            ToolModesTest.drag(view, p.x, p.y, p.x + 1000, p.y + 1000);
            // After a drag far down and right, the face's upper left corner must still lie above
            // and left of the held box.
            assertTrue(node.getLocation().x < held.getLocation().x
                && node.getLocation().y + NodePresentation.DEPTH < held.getLocation().y);
        });
    }

    @Test
    void aNodeGrowsToHoldAnArtifactPlacedNearItsLowerRightCornerAndKeepsHoldingItRenamed() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            IRectPresentation node = boxOnADeploymentDiagram("CreateNode");
            // The artifact is placed only 15 by 5 model units inside the node's lower right
            // corner. Placing it there must grow the node rather than let the artifact overhang.
            Point p = ToolModesTest.canvasPoint(view, new Pnt2d(node.getMaxX() - 15,
                node.getMaxY() - 5));
            ToolModesTest.press(view, "CreateArtifact");
            ToolModesTest.drag(view, p.x, p.y, p.x, p.y);
            IRectPresentation held = (IRectPresentation) presentation(1);
            assertSame(node, ((IJomtPresentation) held).getContainer());
            assertTrue(node.getMaxX() > held.getMaxX() && node.getMaxY() > held.getMaxY());
            // renamed to a short name, it still holds the artifact
            ModifyNameCommand rename = new ModifyNameCommand();
            // The rename runs as a ModifyNameCommand through the application, as an edit from the
            // user would. It must not shrink the node back under the artifact.
            rename.setModelElement(((IUPresentation) node).getModel());
            rename.setName2("N1");
            BaseApplication.getInstance().invokeCommand(rename);
            assertTrue(node.getMaxX() > held.getMaxX() && node.getMaxY() > held.getMaxY());
        });
    }

    /**
     * A project saved while packages, nodes and node instances each kept what they hold in a
     * list of their own opens from File &gt; Open with each box holding what was drawn in it.
     */
    @Test
    void aProjectSavedWithTheBoxesOwnListsOpensWithWhatTheyHold(@TempDir Path dir)
            throws Exception {
        // The saved project is copied out of the test resources into a fresh temporary directory.
        // That gives the open sequence a real file path; the copy fails if the target already
        // exists.
        File file = dir.resolve("boxes.jude").toFile();
        Files.copy(getClass().getResourceAsStream("boxes-saved-with-own-lists.jude"),
            file.toPath());
        List<String> held = new ArrayList<String>();
        AppWiring.answering(() -> {
            // The file's absolute path follows the % in the sequence's command string.
            DiagramDnDModeTest.run("OpenPrjSeq%" + file.getAbsolutePath());
            for (Object diagram : ProjectManager.getDiagrams(
                    AppContext.projectManager.getProject().doc)) {
                for (Object box : ((UDiagram) diagram).getPresentations()) {
                    // Boxes that are not CompositePresentation contribute nothing. Every listed
                    // sub-element must name the box as its container.
                    List<?> subs = box instanceof CompositePresentation
                        ? ((CompositePresentation) box).getAllSubElements() : List.of();
                    for (Object sub : subs) {
                        assertSame(box, ((IJomtPresentation) sub).getContainer());
                        held.add(((IUPresentation) box).getModel().getNameString() + " holds "
                            + ((IUPresentation) sub).getModel().getNameString());
                    }
                }
            }
        });
        // The expected order follows the project's diagram order, then each diagram's presentation
        // order.
        assertEquals(List.of("Package0 holds Class0", "Instance0 holds Instance1",
            "Node0 holds Instance2"), held);
    }

    /*
     * Adds a deployment diagram to the project from its tree's root and places a box there with
     * the palette's tool given; returns the box.
     */
    private IRectPresentation boxOnADeploymentDiagram(String tool) {
        DiagramDnDModeTest.tree().setSelectionRow(0);
        DiagramDnDModeTest.run("CreateDeploymentDiagramFromPrj");
        // Rebinds the shared view to the new deployment diagram, so presentation(0) is the box
        // placed on it.
        view = AppContext.viewManager.getCurrentDiagramView();
        ToolModesTest.press(view, tool);
        ToolModesTest.drag(view, 40, 40, 40, 40);
        return (IRectPresentation) presentation(0);
    }

    /* Drags the lower right handle of a node's front face by (dx, dy) pixels. */
    private void dragFrontCorner(IRectPresentation node, int dx, int dy) {
        // The front face's right edge lies DEPTH left of the node's overall maxX, so the handle is
        // taken at (maxX - DEPTH, maxY).
        Point p = ToolModesTest.canvasPoint(view, new Pnt2d(node.getMaxX() - NodePresentation.DEPTH,
            node.getMaxY()));
        ToolModesTest.drag(view, p.x, p.y, p.x + dx, p.y + dy);
    }

    /*
     * Opens a new class diagram and places a package with the palette, then a class in its body;
     * returns the package's box.
     */
    private IPackagePresentation classInAPackage() {
        AppWiring.openNewClassDiagram(0);
        view = AppContext.viewManager.getCurrentDiagramView();
        ToolModesTest.press(view, "CreatePackage");
        ToolModesTest.drag(view, 40, 40, 40, 40);
        ToolModesTest.press(view, "CreateEntityClass");
        // Placed 20 and 35 pixels past the package's corner at (40, 40), inside its body, so the
        // class lands in the package as presentation 1.
        ToolModesTest.drag(view, 60, 75, 60, 75);
        return (IPackagePresentation) presentation(0);
    }

    /*
     * Adds a sequence diagram to the project from its tree's root, places lifelines with the
     * palette at the canvas x given and returns their classifier roles.
     */
    private List<Object> sequenceDiagramWithLifelines(int... xs) {
        DiagramDnDModeTest.tree().setSelectionRow(0);
        DiagramDnDModeTest.run("CreateSequenceDiagramFromPrj");
        view = AppContext.viewManager.getCurrentDiagramView();
        List<Object> roles = new ArrayList<Object>();
        for (int x : xs) {
            ToolModesTest.press(view, "CreateClassifierRole");
            ToolModesTest.drag(view, x, 40, x, 40);
            // Index 0 is the frame, so the nth lifeline placed is at index n. For example, the
            // second lifeline has roles.size() == 1 and is read from index 2.
            roles.add(presentation(roles.size() + 1).getModel());
        }
        return roles;
    }

    private IUPresentation presentation(int i) {
        // Indexes the diagram's presentations in the order they were created. An index past the
        // end throws.
        return (IUPresentation) view.getDiagram().getPresentations().get(i);
    }

    private List<?> covereds(int i) {
        // The presentation's model must be an interaction fragment, such as a combined fragment or
        // an interaction use.
        return ((UInteractionFragment) presentation(i).getModel()).getCovereds();
    }
}
