/*
 * Tests adding extension points to a use case on a diagram, and writing the use case's name in its
 * oval. Before each test, a class diagram with one class box is opened. A use case named "Order"
 * is then created in a document transaction and dropped on the diagram at (300, 300), and its
 * first presentation is kept as the oval. The tests go through the use case popup's menu item, the
 * named commands, the Add button of the property view's extension point tab, and
 * ModifyNameCommand. Each run inside AppWiring.answering, whose returned list of shown messages
 * must be empty.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ActionLabel;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.ExtensionPointPanel;
import unnamed.ModelDocument;
import unnamed.OptionTabbedPane;
import unnamed.ProjectManager;
import unnamed.ResourceManager;
import unnamed.SwingMenuAdapter;
import unnamed.TextMetrics;

/**
 * Extension points added to a use case drawn on a diagram, from the use case's popup
 * (CreateExtensionPoint) and from the Add button of the extension point page of the property view
 * showing it (CreateExtensionPointFromPropView); the use case's name, written in the oval.
 */
public class ExtensionPointCommandsTest {

    /**
     * Holds one class box at presentation 0 before the use case's oval is dropped on it.
     */
    private UDiagram diagram;

    /**
     * The model element whose extension points the property view's Add button changes.
     */
    private UUseCase useCase;

    /**
     * The use case's presentation on the diagram; it lists the extension point names shown in the
     * oval.
     */
    private UseCasePresentation oval;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void aUseCaseAndAClassOnTheDiagram() throws Exception {
        AppWiring.answering(() -> {
            diagram = AppWiring.openNewClassDiagram(1);
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            try {
                doc.beginTransaction();
                // Creating the use case needs an open transaction; a failure to begin one is
                // rethrown unchecked so the lambda needs no throws clause.
                useCase = new SimpleUseCase(doc).createUseCase(ProjectManager.getCurrentModel(), "Order");
                doc.endTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The use case is placed on the diagram the way a model element is dropped, by a
            // command given its targets, the diagram and a location.
            CreateModelPresentationCommand drop = new CreateModelPresentationCommand();
            drop.setTargets(Set.of(useCase));
            drop.setDiagram(diagram);
            drop.setLocation(new Pnt2d(300, 300));
            BaseApplication.getInstance().invokeCommand(drop);
            oval = (UseCasePresentation) useCase.getPresentations().get(0);
        });
    }

    @Test
    void thePopupAddsNumberedExtensionPointsThatUndoTakesAway() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            select(oval);
            // The menu item is found by its action command and clicked twice, as a user would,
            // adding two points.
            JMenuItem item = popupItem("diagramview.popupmenu.usecase_popup", "CreateExtensionPoint");
            item.doClick();
            item.doClick();
            String label = ResourceManager.getInstance().getString("uml.extension_point.label");
            // Each point's name is the resource label followed by the project's counter, so two
            // clicks give the label with 0 and with 1, and the counter ends at 2.
            assertEquals(List.of(label + "0", label + "1"), oval.getExtensionPoints());
            assertEquals(2, AppContext.projectManager.getProject().extensionPointNum);

            // One undo takes away only the second point.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(List.of(label + "0"), oval.getExtensionPoints());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void thePropertyViewAddsAPointToTheUseCaseItShowsAndToNothingElse() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            // Presentation 0 is the class box; with it selected, both commands add nothing, the
            // counter stays 0 and the use case has no points.
            select((IRectPresentation) diagram.getPresentations().get(0));
            run("CreateExtensionPointFromPropView");
            run("CreateExtensionPoint");
            assertEquals(0, AppContext.projectManager.getProject().extensionPointNum);
            assertEquals(0, useCase.getExtensionPoints().size());

            select(oval);
            // The Add button acts on the use case the property view shows, which is the selected
            // oval.
            pointPage().addButton.doClick();
            assertEquals(1, useCase.getExtensionPoints().size());
            // The command clears the diagram's selection; selected again, the use case shows it.
            select(oval);
            // The page's name list must match the points the oval shows.
            assertEquals(oval.getExtensionPoints(), List.of(pointPage().names.toArray()));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aLongNameIsWrittenInTheOvalOnSeveralLinesAndEditedWhole() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            String name = "Order a very long product name";
            // The rename goes through the command so the diagram redraws the name as it would
            // after editing.
            ModifyNameCommand rename = new ModifyNameCommand();
            rename.setModelElement(useCase);
            rename.setName2(name);
            BaseApplication.getInstance().invokeCommand(rename);
            // Collects the canvas's ActionLabel nodes whose name is the new name and takes the
            // first as the oval's name label.
            List<Object> labels = new ArrayList<Object>(
                AppContext.viewManager.getCurrentDiagramView().getCanvas().getNodes());
            labels.removeIf(node -> !(node instanceof ActionLabel)
                || !name.equals(((ActionLabel) node).getName()));
            // The long name must break into more than one line, and each line, measured in the
            // oval's name font, must be narrower than the oval.
            String[] lines = ((ActionLabel) labels.get(0)).getText().split("\n");
            assertTrue(lines.length > 1);
            for (String line : lines) {
                assertTrue(TextMetrics.stringWidth(oval.getNameFont(), line) < oval.getWidth());
            }
        });
        assertEquals(List.of(), messages);
    }

    /**
     * Searches only the popup's top-level components for a menu item with the given action
     * command, and fails the test if there is none.
     */
    private static JMenuItem popupItem(String popup, String command) {
        SwingMenuAdapter menu = (SwingMenuAdapter) AppContext.viewManager.getCurrentDiagramView()
            .getPopupMenu(popup);
        for (Component item : menu.getPopupComponent().getComponents()) {
            if (item instanceof JMenuItem && command.equals(((JMenuItem) item).getActionCommand())) {
                return (JMenuItem) item;
            }
        }
        throw new AssertionError("no " + command + " in " + popup);
    }

    private static ExtensionPointPanel pointPage() {
        // Tab 1 is taken to be the extension point page; the cast fails otherwise.
        OptionTabbedPane tabs = AppContext.viewManager.getPropertyView().getTarget().getTabs();
        tabs.setSelectedIndex(1);
        return (ExtensionPointPanel) tabs.getSelectedTab();
    }

    private static void select(IRectPresentation presentation) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // The selection is cleared first, so the given presentation is the only one selected.
        view.clearSelection();
        view.selectPresentation(presentation);
    }

    private void run(String command) {
        BaseApplication.getInstance().invokeCommand(
            new CommandEvent(this, ActionEvent.ACTION_PERFORMED, command, null, 0));
    }
}
