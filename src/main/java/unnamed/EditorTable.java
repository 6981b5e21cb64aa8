package unnamed;

import javax.swing.JTable;

/**
 * The table of an EditorHost. The texts of its cells are edited with editors such as
 * UseCaseDescriptionCellEditor; paste goes into the editor of the selected cell.
 */
public class EditorTable extends JTable {
}
