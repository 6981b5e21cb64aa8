package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * The model of a view's table whose rows can be sorted by a column, such as the validation
 * results or the attributes of the model. A cell is sorted by its text: a model element by its
 * name, anything else by its string, case aside.
 */
public class DataTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    /** For each column, whether its rows are sorted downwards when it is next sorted again. */
    private boolean[] descending;

    /** The column the rows are sorted by; -1 while they are not sorted. */
    private int sortColumn = -1;

    /**
     * Makes an empty model; its columns are added with addColumn.
     *
     * @param columnCount the number of columns that will be added
     */
    public DataTableModel(int columnCount) {
        super();
        // Columns added later beyond this count are still sortable: sort grows the array on
        // demand.
        descending = new boolean[columnCount];
    }

    /**
     * Makes a model of the rows and the columns given.
     *
     * @param data the rows, or null for none
     * @param columnNames the headers of the columns
     */
    public DataTableModel(Object[][] data, String[] columnNames) {
        super(data, columnNames);
        descending = new boolean[columnNames.length];
    }

    /**
     * Sorts the rows upwards by a column; toggleSort on the same column then turns them round.
     *
     * @param column the index of the column
     */
    public void sortByColumn(int column) {
        sort(column, false);
    }

    /**
     * Sorts the rows by a column: upwards when they were not sorted by it, else the other way
     * round from the last time (a click on a column's header).
     *
     * @param column the index of the column
     */
    public void toggleSort(int column) {
        // Clicks on one column alternate: first upwards, then downwards, then upwards again. A
        // click on another column always starts upwards.
        sort(column, column == sortColumn && !isDescending(column));
    }

    private boolean isDescending(int column) {
        // Columns beyond the array, added after construction, count as not sorted downwards.
        return column < descending.length && descending[column];
    }

    private void sort(final int column, final boolean down) {
        // An index outside the current columns is ignored and leaves the order and the sort state
        // unchanged.
        if (column < 0 || column >= getColumnCount()) {
            return;
        }
        if (column >= descending.length) {
            // Grows the array to the current column count, keeping the flags already set.
            descending = Arrays.copyOf(descending, getColumnCount());
        }
        descending[column] = down;
        sortColumn = column;
        // The rows are sorted in place in the model's own data vector; the event then tells the
        // tables to redraw every row.
        Vector rows = getDataVector();
        Collections.sort(rows, new Comparator() {
            public int compare(Object a, Object b) {
                // Cells compare as text, so "10" sorts before "9", and "b" and "B" are equal.
                // Collections.sort is stable, so equal cells keep their order in either direction.
                int order = textOf(((Vector) a).get(column)).compareToIgnoreCase(
                    textOf(((Vector) b).get(column)));
                return down ? -order : order;
            }
        });
        fireTableDataChanged();
    }

    /**
     * Returns the text a cell is sorted by: a model element's name, "" for an empty cell.
     */
    private static String textOf(Object value) {
        if (value instanceof UModelElement) {
            String name = ((UModelElement) value).getNameString();
            return name == null ? "" : name;
        }
        // Null cells and nameless elements read as "", so they come first upwards and last
        // downwards.
        return value == null ? "" : value.toString();
    }
}
