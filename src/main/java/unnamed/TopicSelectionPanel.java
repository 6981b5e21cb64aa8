package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table of mind-map topics, one row each: a check box that chooses the topic (all are chosen at
 * first) and the topic's text.
 */
public class TopicSelectionPanel extends JPanel {

    /** The topics, in the order of the rows. */
    private List topics;

    /** Whether each topic is chosen, by row. */
    private boolean[] chosen;

    private JTable table;

    /** Whether the choices were confirmed (commitEdits, by the dialog's OK). */
    private boolean committed;

    /**
     * @param topics the topics (presentations), in the order they are shown
     */
    public TopicSelectionPanel(List topics) {
        super(new BorderLayout());
        // A copy, so the rows and the chosen flags stay in step even if the caller's list changes
        // later.
        this.topics = new ArrayList(topics);
        chosen = new boolean[topics.size()];
        // Every topic starts chosen; the user unticks the ones to leave out.
        java.util.Arrays.fill(chosen, true);
        table = new JTable(new TopicTableModel());
        // Keeps the check box column narrow so the text column takes the rest of the width.
        table.getColumnModel().getColumn(0).setMaxWidth(60);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Ends an edit of the table still going on and confirms the choices, so that the choices
     * read next hold it.
     */
    public void commitEdits() {
        if (table.isEditing()) {
            // stopCellEditing hands the editor's value to setValueAt, so a box ticked last but not
            // yet left is counted.
            table.getCellEditor().stopCellEditing();
        }
        committed = true;
    }

    /**
     * @return the topics chosen, in row order; null when the choices were not confirmed (the
     *         dialog was cancelled or closed), so nothing is converted
     */
    public List getSelectedTopics() {
        // Null rather than an empty list: an empty list means the user confirmed with every topic
        // unticked.
        return committed ? collect(true) : null;
    }

    /**
     * @return the topics not chosen, in row order
     */
    public List getUnselectedTopics() {
        return collect(false);
    }

    /**
     * @return all the topics, in row order
     */
    public List getAllTopics() {
        return new ArrayList(topics);
    }

    /**
     * True collects the chosen topics and false the others; both keep row order.
     */
    private List collect(boolean value) {
        List result = new ArrayList();
        for (int i = 0; i < topics.size(); i++) {
            if (chosen[i] == value) {
                result.add(topics.get(i));
            }
        }
        return result;
    }

    /*
     * The rows: the check box, editable, and the topic's text.
     */
    private class TopicTableModel extends AbstractTableModel {

        public int getRowCount() {
            return topics.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public String getColumnName(int column) {
            return column == 0 ? "" : "Topic";
        }

        public Class getColumnClass(int column) {
            return column == 0 ? Boolean.class : String.class;
        }

        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }

        public Object getValueAt(int row, int column) {
            if (column == 0) {
                return Boolean.valueOf(chosen[row]);
            }
            Object topic = topics.get(row);
            // A presentation shows its label; any other object shows its string form.
            return topic instanceof ILabelPresentation ? ((ILabelPresentation) topic).getLabel()
                : String.valueOf(topic);
        }

        public void setValueAt(Object value, int row, int column) {
            if (column == 0) {
                // A null or non-Boolean value unticks the row.
                chosen[row] = Boolean.TRUE.equals(value);
                fireTableCellUpdated(row, column);
            }
        }
    }
}
