/*
 * Exposes a Swing DefaultTableModel as a TableModelSource, returning the very model it was
 * constructed with, so edits through either reference are shared.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * TableModelSource on a Swing DefaultTableModel.
 */
public class TableModelAdapter implements TableModelSource {

    private final DefaultTableModel model;

    public TableModelAdapter(DefaultTableModel model) {
        this.model = model;
    }

    public TableModel getTableModel() {
        return model;
    }
}
