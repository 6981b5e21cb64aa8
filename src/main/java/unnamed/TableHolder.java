package unnamed;

import javax.swing.JTable;

/**
 * Holds the table a view shows, for the view and the delegate that keeps the table's selection.
 */
public class TableHolder {

    /**
     * Fixed at construction, so the view and its delegate always see the same table.
     */
    private final JTable table;

    /**
     * @param table the table the view shows
     */
    public TableHolder(JTable table) {
        this.table = table;
    }

    public JTable getTable() {
        return table;
    }
}
