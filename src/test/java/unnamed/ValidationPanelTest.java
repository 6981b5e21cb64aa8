/*
 * On the event thread, shows a new project, builds its project tree, runs OpenValidationView,
 * finds the ValidationPanel in a visible window and presses its validate button. A new project
 * gives an empty table. After two classes named Order are added, validating again gives one row
 * that names the model as the failing element, selects it both in the panel and in the project
 * view, and shows the semantics error message in column 2.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.SampleProjects;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateProjectViewCommand;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tool &gt; Validate Model opens the validation view; its button checks the current
 * project's model (ModelingValidation, named in the resources) and lists each problem found.
 */
public class ValidationPanelTest {

    /**
     * Wires the application once for the class, before any project is shown.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @Test
    void listsTheBrokenRuleAndNothingForASoundModel() throws Exception {
        final ValidationPanel[] panel = new ValidationPanel[1];
        // All UI work runs on the event thread; invokeAndWait returns only when it is done, so the
        // asserts below see the result.
        SwingUtilities.invokeAndWait(() -> {
            AppWiring.showNewProject();
            // The project tree, which a new or opened project gets and the list selects in.
            CreateProjectViewCommand tree = new CreateProjectViewCommand();
            tree.setProject(AppContext.projectManager.getProject());
            BaseApplication.getInstance().invokeCommand(tree);
            BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                ActionEvent.ACTION_PERFORMED, "OpenValidationView", null, 0));
            // The first visible window that holds a ValidationPanel supplies it; a window without
            // one leaves panel[0] null and the search moves on.
            for (Window w : Window.getWindows()) {
                if (w.isVisible() && panel[0] == null) {
                    panel[0] = find(w);
                }
            }
            // Validates the new project, which must give no rows.
            panel[0].validateButton.doClick();
        });
        assertNotNull(panel[0]);
        assertEquals(0, panel[0].table.getRowCount());

        // Two classes of one name in the model break the rule of its namespace.
        SwingUtilities.invokeAndWait(() -> {
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            // The same name twice in the model's namespace is the single problem expected.
            SampleProjects.addClass(doc, doc.getModel(), "Order");
            SampleProjects.addClass(doc, doc.getModel(), "Order");
            panel[0].validateButton.doClick();
        });
        UModel model = AppContext.projectManager.getProject().doc.getModel();
        assertEquals(1, panel[0].table.getRowCount());
        // The row's element is the model, the namespace holding both classes, not either class.
        assertEquals(model, panel[0].getSelectedElement());
        assertEquals(model, AppContext.projectView.getSelectedModel());
        assertEquals(ResourceManager.getUmlResources().getString("semantics_error.message"),
            panel[0].table.getValueAt(0, 2));
        // Closes the window holding the panel so it does not stay open for later tests.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(panel[0]).dispose());
    }

    /**
     * First ValidationPanel under the container, depth first, or null when there is none.
     */
    private static ValidationPanel find(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof ValidationPanel) {
                return (ValidationPanel) child;
            }
            if (child instanceof Container) {
                ValidationPanel found = find((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
