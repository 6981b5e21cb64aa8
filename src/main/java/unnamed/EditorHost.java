package unnamed;

import javax.swing.JTable;

/**
 * A view that edits in a table, such as the use-case description editor: paste goes to the cell
 * selected in its table rather than to a diagram.
 */
public interface EditorHost {

    /**
     * @return the table of the view, an EditorTable; null when none is shown
     */
    JTable getEditorTable();
}
