package unnamed;

import javax.swing.table.DefaultTableModel;

public class StereotypeListPanel$1 extends DefaultTableModel
{
    private final StereotypeListPanel outer;
    
    public StereotypeListPanel$1(final StereotypeListPanel outer) {
        this.outer = outer;
    }
    
    /**
     * Every cell is read-only, so users cannot edit the table in place.
     */
    public boolean isCellEditable(final int row, final int column) {
        return false;
    }
}
