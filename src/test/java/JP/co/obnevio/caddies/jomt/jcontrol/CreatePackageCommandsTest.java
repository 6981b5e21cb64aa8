/*
 * Opens a new project's first diagram in an editor, then presses a palette tool button and clicks
 * the canvas to place each element. Each test checks the element's owner, its presentation type
 * and the figure drawn for it. Further tests cover nesting inside a package and growth with its
 * undo, a model name taken after reopening, and line color on actor and package figures. Each test
 * locates presentations by index in diagram, while figureOf finds a figure by matching its node's
 * user data against the presentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.ArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ActionLabel;
import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.ArtifactElement;
import unnamed.BaseApplication;
import unnamed.ClassifierFigure;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.DrawableShape;
import unnamed.ModelElement;
import unnamed.NodeElement;
import unnamed.NodeUserData;
import unnamed.PackageElement;
import unnamed.ProjectManager;
import unnamed.RectFigureBase;
import unnamed.StyledFigure;
import unnamed.SubsystemElement;
import unnamed.ToolBarWrapper;
import unnamed.TreeExpander;

/**
 * Packages, models, subsystems, actors, nodes and artifacts placed with the class diagram's
 * palette: the tool's button, then a click on the canvas.
 */
public class CreatePackageCommandsTest {

    /**
     * Set before each test and reassigned after a reopen, because the reloaded project brings a
     * new diagram and editor.
     */
    private UDiagram diagram;

    private DiagramView editor;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProjectInAnEditor() throws Exception {
        AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(new CommandEvent(
            AppContext.viewManager, ActionEvent.ACTION_PERFORMED, "CreateNewPrjSeq", null, 0)));
        SwingUtilities.invokeAndWait(() -> {
            // The project's first diagram of the current model, which the clicks place into.
            diagram = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setTarget(diagram);
            BaseApplication.getInstance().invokeCommand(open);
            editor = AppContext.viewManager.getCurrentDiagramView();
        });
    }

    @Test
    void thePackageToolPlacesAPackageInTheModelOnTheCanvasAndInTheTree() throws Exception {
        // The checks run in a later event-thread task, after the placing task has finished.
        SwingUtilities.invokeAndWait(() -> place("CreatePackage", 40, 40));
        SwingUtilities.invokeAndWait(() -> {
            PackagePresentation p = (PackagePresentation) presentation(0);
            UPackage pkg = (UPackage) p.getModel();
            assertSame(ProjectManager.getCurrentModel(), pkg.getNamespace());
            // Canvas x 40 is turned into model coordinates before it is compared with the
            // package's location.
            assertEquals(editor.getCoordinateTransform().toModelX(40), p.getLocation().x, 0.001);
            assertEquals(PackageElement.class, figureOf(p).getClass());
            TreeExpander tree = (TreeExpander) AppContext.projectView.getHost().getComponent()
                .getModel();
            assertNotNull(tree.findElementNode(pkg));
        });
    }

    @Test
    void eachToolPlacesItsKindOfElementShownByItsFigure() throws Exception {
        // The tools' order matches kinds and figures below, so index i checks the element placed
        // by tools[i].
        String[] tools = {"CreateActor", "CreateNode", "CreateArtifact", "CreateModel",
            "CreateSubsystem"};
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < tools.length; i++) {
                // Three per row, 220 apart: i=0 goes to (20,20), i=3 to (20,240) and i=4 to
                // (240,240).
                place(tools[i], 20 + 220 * (i % 3), 20 + 220 * (i / 3));
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            Class[] kinds = {UActor.class, UNode.class, UArtifact.class, UModel.class,
                USubsystem.class};
            Class[] figures = {ClassifierFigure.class, NodeElement.class, ArtifactElement.class,
                ModelElement.class, SubsystemElement.class};
            for (int i = 0; i < kinds.length; i++) {
                assertTrue(kinds[i].isInstance(presentation(i).getModel()), tools[i]);
                assertSame(ProjectManager.getCurrentModel(),
                    presentation(i).getModel().getNamespace());
                assertEquals(figures[i], figureOf(presentation(i)).getClass(), tools[i]);
            }
            assertTrue(presentation(1) instanceof NodePresentation);
            assertTrue(presentation(2) instanceof ArtifactPresentation);
            // The artifact's name is written left of the sheet at its top right corner.
            ArtifactPresentation artifact = (ArtifactPresentation) presentation(2);
            // The name label must end at least 16 units left of the artifact's right edge.
            assertTrue(((ArtifactElement) figureOf(artifact)).nameLabel.getBounds().getMaxX()
                <= artifact.getRect().getMaxX() - 16.0);
            assertTrue(presentation(3) instanceof ModelPresentation);
            assertTrue(presentation(4) instanceof SubsystemPresentation);
        });
    }

    @Test
    void aPackagePlacedInAPackagesBodyGoesInThatPackage() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            place("CreatePackage", 20, 20);
            PackagePresentation outer = (PackagePresentation) presentation(0);
            // The outer package's right edge, measured before anything is placed inside it.
            double right = outer.getLocation().x + outer.getWidth();
            // The point (60,70) falls in the body of the package placed at (20,20), so the new
            // package is nested in it.
            place("CreatePackage", 60, 70);
            PackagePresentation inner = (PackagePresentation) presentation(1);
            assertEquals(List.of(inner), outer.getAllSubElements());
            assertSame(outer, inner.getContainer());
            assertSame(outer.getModel(), inner.getModel().getNamespace());
            // The minimum right width reaches from outer's left to inner's right edge plus
            // BODY_MARGIN; with outer at x 20, inner's right at 160 and a margin m, it is 140 + m.
            assertEquals(inner.getLocation().x + inner.getWidth() + PackagePresentation.BODY_MARGIN
                - outer.getLocation().x, outer.getMinResizeRightWidth(), 0.001);
            // That width exceeds outer's original extent, so outer cannot be resized to cut into
            // inner.
            assertTrue(outer.getMinResizeRightWidth() > right - outer.getLocation().x);
        });
    }

    @Test
    void aPackageGrowsToHoldASubsystemPlacedInItUntilOneUndo() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            place("CreatePackage", 20, 20);
            PackagePresentation outer = (PackagePresentation) presentation(0);
            double width = outer.getWidth();
            place("CreateSubsystem", 60, 70);
            // The subsystem's presentation is also a PackagePresentation, which the cast relies
            // on.
            PackagePresentation inner = (PackagePresentation) presentation(1);
            assertTrue(outer.getRect().getMaxX() >= inner.getRect().getMaxX());
            assertTrue(outer.getRect().getMaxY() >= inner.getRect().getMaxY());
            // One undo removes the subsystem and restores the outer package's width.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(1, diagram.getPresentations().size());
            assertEquals(width, outer.getWidth(), 0.001);
        });
    }

    @Test
    void aModelPlacedAfterReopeningTakesAFreeName(@TempDir Path dir) throws Exception {
        File file = dir.resolve("models" + Project.FILE_EXTENTION).toFile();
        List<String> messages = AppWiring.answering(() -> {
            place("CreateModel", 40, 40);
            AppWiring.saveCloseAndReopen(file);
            // After reopening, the earlier diagram and editor are stale and are fetched again.
            diagram = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setTarget(diagram);
            BaseApplication.getInstance().invokeCommand(open);
            editor = AppContext.viewManager.getCurrentDiagramView();
            place("CreateModel", 260, 40);
            // Placing a model must leave no transaction open.
            assertFalse(AppContext.projectManager.getProject().doc.isInTransaction());
            assertEquals(2, diagram.getPresentations().size());
            // The second model gets "Model1", not a name the reopened file already uses.
            assertEquals("Model1", presentation(1).getModel().getNameString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void lineColorPaintsTheActorsStickFigure() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            placeInRed("CreateActor");
            int icons = 0;
            for (Object part : figureOf(presentation(0)).getChildren()) {
                // Icon parts are RectFigureBase and are read as ActionNode; every line inside them
                // must be red.
                if (part instanceof RectFigureBase) {
                    for (Object line : ((ActionNode) part).getChildren()) {
                        assertEquals(Color.RED, ((StyledFigure) line).getLineColor());
                    }
                    icons++;
                }
            }
            // The actor's figure has exactly one such icon.
            assertEquals(1, icons);
        });
    }

    @Test
    void lineColorPaintsThePackagesTab() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            placeInRed("CreatePackage");
            for (Object part : figureOf(presentation(0)).getChildren()) {
                // Labels are skipped; every other drawable shape in the package's figure, the tab
                // included, must be red.
                if (part instanceof DrawableShape && !(part instanceof ActionLabel)) {
                    assertEquals(Color.RED, ((DrawableShape) part).getLineColor());
                }
            }
        });
    }

    /** Places the tool's box and gives it Line Color > Red, as its popup does. */
    private void placeInRed(String tool) {
        place(tool, 40, 40);
        // The element is selected so that the color command, which names no target, applies to it.
        editor.selectPresentation(presentation(0));
        // The part after '%' is the argument, here red as the hex color #ff0000.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
            ActionEvent.ACTION_PERFORMED, "SetLineColor%#ff0000", null, 0));
    }

    private IUPresentation presentation(int i) {
        return (IUPresentation) diagram.getPresentations().get(i);
    }

    /** Presses the palette button of the tool and clicks the canvas at the point. */
    private void place(String tool, int x, int y) {
        // Every palette button whose action command equals the tool name is clicked, which arms
        // that tool for the next canvas click.
        JToolBar palette = ((ToolBarWrapper) editor.getModeToolBarWrapper()).getToolBar();
        for (Component c : palette.getComponents()) {
            if (c instanceof AbstractButton
                    && tool.equals(((AbstractButton) c).getActionCommand())) {
                ((AbstractButton) c).doClick();
            }
        }
        Component canvas = editor.getCanvas();
        // A press and a release at the same point with button 1 make the click that places the
        // armed tool's element.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            canvas.dispatchEvent(new MouseEvent(canvas, id, 0L, 0, x, y, 1, false,
                MouseEvent.BUTTON1));
        }
    }

    /** The figure of the presentation on the editor's canvas. */
    private ActionNode figureOf(IUPresentation presentation) {
        // A figure is matched by identity against the presentation held in its NodeUserData, among
        // the root children of the canvas's first model; if none matches, the test fails.
        for (Object child : editor.getCanvas().getModels()[0].getRoot().getChildren()) {
            Object data = ((ActionNode) child).getUserData();
            if (data instanceof NodeUserData
                    && ((NodeUserData) data).getPresentation() == presentation) {
                return (ActionNode) child;
            }
        }
        throw new AssertionError("no figure of " + presentation);
    }
}
