package unnamed;

import javax.swing.table.TableModel;

/**
 * Gives the model of a table.
 */
public interface TableModelSource {

    /**
     * The model a table shows; TableModelAdapter gives a DefaultTableModel.
     */
    TableModel getTableModel();
}
