package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Runs a command when the user ends editing a cell of a property tab's table, as the
 * association tab runs ModelUpdate for a name typed in its table.
 */
public class CommandCellEditorListener implements CellEditorListener {

    private final String command;

    /**
     * @param command the name of the command to run
     */
    public CommandCellEditorListener(String command) {
        this.command = command;
    }

    /**
     * The cell's value is in the table: the command applies it.
     */
    public void editingStopped(ChangeEvent e) {
        // The event's source is the cell editor that stopped, and its action command is the same
        // name this listener's ActionItem is made with.
        new ActionItem(command).actionPerformed(
                new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, command));
    }

    /**
     * A cancelled edit leaves the table's value as it was, so there is nothing to apply.
     */
    public void editingCanceled(ChangeEvent e) {
        // Nothing changed.
    }
}
