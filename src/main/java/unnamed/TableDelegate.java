package unnamed;

import javax.swing.JTable;

/**
 * Keeps the selection of a view whose items are the rows of a table: the items selected are
 * the user data (NodeUserData) of the rows selected, read from column 0.
 */
public class TableDelegate {

    private final TableHolder holder;

    /**
     * @param holder the holder of the view's table
     */
    public TableDelegate(TableHolder holder) {
        this.holder = holder;
    }

    /**
     * Adds the row of the item's element (of its presentation, for an item without an element)
     * to the table's selection; an item without a row leaves the selection as it is.
     */
    public void addItem(ItemRef item) {
        JTable table = holder.getTable();
        for (int row = 0; row < table.getRowCount(); row++) {
            Object data = table.getModel().getValueAt(row, 0);
            // Elements are matched by identity; for an item without an element, rows without one
            // are told apart by their presentation, also by identity.
            if (data instanceof NodeUserData
                    && ((NodeUserData) data).getElement() == item.getElement()
                    && (item.getElement() != null
                    || ((NodeUserData) data).getPresentation() == item.getPresentation())) {
                // Every matching row is added, not only the first; the table scrolls to each in
                // turn, so the last one ends up visible.
                table.addRowSelectionInterval(row, row);
                table.scrollRectToVisible(table.getCellRect(row, 0, true));
            }
        }
    }

    /**
     * Returns the user data of the rows selected, in the order of the rows.
     */
    public Object[] getSelectedItems() {
        JTable table = holder.getTable();
        int[] rows = table.getSelectedRows();
        Object[] items = new Object[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // Always column 0 of the model, whatever order the columns show in.
            items[i] = table.getModel().getValueAt(rows[i], 0);
        }
        return items;
    }

    /**
     * Ends an edit of a cell under way, so the value typed is applied before the view is updated.
     */
    public void flush() {
        JTable table = holder.getTable();
        if (table.isEditing()) {
            // stopCellEditing can refuse a value the editor cannot take, and then the edit stays
            // under way.
            table.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Clears the table's selection.
     */
    public void clear() {
        holder.getTable().clearSelection();
    }
}
