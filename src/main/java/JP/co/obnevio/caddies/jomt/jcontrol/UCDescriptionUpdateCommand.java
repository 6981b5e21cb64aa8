package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.EditorTable;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.UseCaseDescriptionEditor;

/**
 * Writes the entry being edited in a use case's description (UseCaseDescriptionEditor) to the
 * use case, in one step that Undo takes back: the tagged value of the entry's tag gets the text,
 * or the level, that the cell's editor holds. It runs when a field of the cell's editor loses the
 * focus (FocusHandler), with the field as the event's source, and when the table ends an edit,
 * with the component editing the cell as the source. Nothing happens when the entry holds that
 * value already, or when the field is no longer in a table (its edit ended, and was written,
 * before it lost the focus).
 */
public class UCDescriptionUpdateCommand extends BaseCommand {

    public void execute() {
        // Both callers pass a component as the source. Any other source leaves the entry as it is.
        if (!(event.getSource() instanceof Component)) {
            return;
        }
        // Null once the field has left the table, as when the table's own edit end removed it.
        JTable table = (JTable) SwingUtilities.getAncestorOfClass(EditorTable.class,
            (Component) event.getSource());
        UseCaseDescriptionEditor editor = findEditor(table);
        // findEditor returns null for a null table, so the table is known to be there when
        // isEditing is called.
        if (editor == null || !table.isEditing()) {
            return;
        }
        int row = table.getEditingRow();
        // The editor's value as text, whether the cell holds text or a level.
        String value = String.valueOf(table.getCellEditor().getCellEditorValue());
        // value is never null, so a null entry counts as different and is written.
        if (!value.equals(editor.getEntry(row))) {
            setTaggedValue(editor.getUseCase(), editor.getTag(row), value);
        }
    }

    /**
     * Returns the open description editor whose table it is, or null.
     */
    private static UseCaseDescriptionEditor findEditor(JTable table) {
        List editors = AppContext.viewManager.getEditors();
        // Only the editor holding this very table matches: identity is compared, not equality.
        for (int i = 0; table != null && i < editors.size(); i++) {
            Object editor = editors.get(i);
            if (editor instanceof UseCaseDescriptionEditor
                    && ((UseCaseDescriptionEditor) editor).getEditorTable() == table) {
                return (UseCaseDescriptionEditor) editor;
            }
        }
        return null;
    }

    /**
     * Gives the use case the value under the tag, in one transaction of the current project.
     */
    protected void setTaggedValue(UUseCase useCase, String tag, String value) {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            new SimpleModelElement(doc, useCase).setTaggedValue(tag, value);
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }
}
