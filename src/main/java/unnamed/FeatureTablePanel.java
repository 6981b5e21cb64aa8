package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Base of the pages of a classifier that list its features in a table, one row per feature in
 * the classifier's order, with buttons under it that run commands on the selected row. The rows
 * only show the features; each is edited in its own view.
 */
public abstract class FeatureTablePanel extends PropertyTab {

    private static final long serialVersionUID = 1L;

    /** The rows of the table. */
    protected DefaultTableModel tableModel;

    private JTable table;

    /** The features the rows show, whose changes the page follows. */
    private List followed = Collections.EMPTY_LIST;

    /**
     * Builds the table with its columns and, under it, a button for each command.
     *
     * @param columnKeys the resource keys of the column headers
     * @param buttons the resource keys of the button labels and, after each, the command the
     *     button runs
     */
    protected void buildTable(String[] columnKeys, String[] buttons) {
        tableModel = new DefaultTableModel() {
            private static final long serialVersionUID = 1L;

            public boolean isCellEditable(int row, int col) {
                return isEditableColumn(col);
            }
        };
        for (int i = 0; i < columnKeys.length; i++) {
            tableModel.addColumn(localize(columnKeys[i]));
        }
        table = new JTable(tableModel);
        table.setShowGrid(false);

        JPanel buttonPanel = new JPanel();
        for (int i = 0; i + 1 < buttons.length; i += 2) {
            JButton button = new JButton(localize(buttons[i]));
            button.addActionListener(new ActionItem(buttons[i + 1]));
            buttonPanel.add(button);
        }

        JPanel content = new JPanel(new BorderLayout());
        content.add(BorderLayout.CENTER, new JScrollPane(table));
        content.add(BorderLayout.SOUTH, buttonPanel);
        add(content);
    }

    /**
     * @param column a column of the table
     * @return whether the user edits the cells of the column: no, the rows are only shown, unless
     *     the subclass applies them
     */
    protected boolean isEditableColumn(int column) {
        return false;
    }

    /**
     * @return the table of the features, row i showing the classifier's feature i
     */
    public JTable getTable() {
        return table;
    }

    /**
     * Follows the changes of the features the rows show (a row of the class renamed in place on a
     * diagram changes the feature, not the class), and no longer those shown before.
     *
     * @param features the features of the rows
     */
    protected void follow(List features) {
        stopFollowing();
        followed = new ArrayList(features);
        for (int i = 0; i < followed.size(); i++) {
            ((UModelElement) followed.get(i)).addObserver(observer);
        }
    }

    /**
     * Stops following the features listed too.
     */
    public void detach() {
        super.detach();
        stopFollowing();
    }

    private void stopFollowing() {
        for (int i = 0; i < followed.size(); i++) {
            ((UModelElement) followed.get(i)).deleteObserver(observer);
        }
    }

    /**
     * @return an empty list: the rows are not edited here
     */
    public List getSelectableItems() {
        return Collections.EMPTY_LIST;
    }
}
