package unnamed;

import javax.swing.JTable;

/**
 * The table of an EditorHost. Its cells hold the editors of the texts shown in them (such as
 * UseCaseDescriptionCellEditor), read with getValueAt; paste goes into the editor of the
 * selected cell.
 */
public class EditorTable extends JTable {
}
