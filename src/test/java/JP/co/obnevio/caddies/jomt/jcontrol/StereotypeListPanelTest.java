/*
 * Adds an "entity" stereotype definition to the user profile's list for one test, creates a class
 * inside a transaction, and opens the class's stereotype page in the property view. Three names
 * are typed and added, one add is undone, and then two rows are double-clicked. Only the row whose
 * name the profile defines produces a message, so answering returns exactly one. The finally block
 * removes the added definition, so later tests see the profile list as it was before.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.ClassifierFactory;
import unnamed.ModelDocument;
import unnamed.OptionTabbedPane;
import unnamed.ProjectManager;
import unnamed.StereotypeListPanel;

/**
 * The stereotype page of a class adds the stereotype named (through ModelUpdate, undoably)
 * and lists it; a double click on it shows its definition in the user's profiles, and none when
 * the profiles do not define it.
 */
public class StereotypeListPanelTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @Test
    void addGivesTheClassTheStereotypeAndADoubleClickShowsItsDefinition() throws Exception {
        // The definition is added to the returned list itself, so it must be removed again in
        // finally.
        List<StereotypeDefinition> definitions =
            UMLProfileManager.instance().getProfile("jude.profiles").getAllStereotypeDefinitions();
        StereotypeDefinition entity = new StereotypeDefinition("6f1c-entity", "entity");
        definitions.add(entity);
        try {
            List<String> messages = AppWiring.answering(() -> {
                AppWiring.showNewProject();
                ModelDocument doc = AppContext.projectManager.getProject().doc;
                UClassifier order;
                try {
                    // The class is created between beginTransaction and endTransaction, and a
                    // checked failure is rethrown unchecked so that it surfaces inside the lambda.
                    doc.beginTransaction();
                    order = ClassifierFactory.createClassifier(doc, ProjectManager.getCurrentModel());
                    doc.endTransaction();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                StereotypeListPanel page = stereotypePage(order);

                add(page, "entity");
                add(page, "control");
                // A blank name adds nothing: the check below expects only "entity" and "control".
                add(page, " ");
                assertEquals(List.of("entity", "control"), names(order));
                assertEquals(2, page.table.getRowCount());
                // Row 1, column 0 holds the second name, because the table keeps the order in
                // which names were added.
                assertEquals("control", page.tableModel.getValueAt(1, 0));

                // One undo removes only the last real add ("control"), because each add is its own
                // undoable step and the blank name added no step.
                doc.undo();
                assertEquals(List.of("entity"), names(order));
                assertEquals(1, page.table.getRowCount());

                // Row 0 is "entity", which the profile defines, so its double click yields the one
                // expected message.
                page.table.setRowSelectionInterval(0, 0);
                doubleClick(page);
                // "boundary" becomes row 1; the profile has no definition for it, so its double
                // click adds no message.
                add(page, "boundary");
                page.table.setRowSelectionInterval(1, 1);
                doubleClick(page);
            });
            // The message is the name in guillemets, a newline, then the definition's id.
            assertEquals(List.of("\u00abentity\u00bb\n6f1c-entity"), messages);
        } finally {
            definitions.remove(entity);
        }
    }

    /** Shows the element in the property view and returns its pane's stereotype page. */
    static StereotypeListPanel stereotypePage(UModelElement element) {
        AppContext.viewManager.getPropertyView().showElement(element);
        OptionTabbedPane tabs = AppContext.viewManager.getPropertyView().getTarget().getTabs();
        // The last tab is selected and cast to the stereotype page, so that page must stay the
        // last tab of the pane.
        tabs.setSelectedIndex(tabs.getTabCount() - 1);
        return (StereotypeListPanel) tabs.getSelectedTab();
    }

    /** Types the name in the stereotype page and presses its Add button. */
    public static void add(StereotypeListPanel page, String name) {
        page.nameField.setText(name);
        // doClick runs the Add button's action listeners at once, on the calling thread.
        page.addButton.doClick();
    }

    private static void doubleClick(StereotypeListPanel page) {
        // A synthetic MOUSE_RELEASED with click count 2 at (5, 5), with no modifiers, is delivered
        // through dispatchEvent to the table's listeners.
        page.table.dispatchEvent(new MouseEvent(page.table, MouseEvent.MOUSE_RELEASED,
            System.currentTimeMillis(), 0, 5, 5, 2, false));
    }

    private static List<String> names(UClassifier classifier) {
        // Names are returned in the classifier's own stereotype order, which is the order the
        // assertions compare against.
        return classifier.getStereotypes().stream()
            .map(s -> ((UStereotype) s).getNameString()).toList();
    }
}
