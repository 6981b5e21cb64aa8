package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The conflict table of a merge: one row for each difference between the current project and
 * the project merged in, with what each side has. The first column tells whether the current
 * project's side is kept; rows the merge decides by itself cannot be changed. OK merges with the
 * choices made, Cancel merges nothing.
 */
public class MergeDialog extends JDialog {

    public static final long serialVersionUID = 1L;

    /** The conflicts (MergeConflict) shown. */
    protected List conflicts;

    /** True once the user chose OK. */
    private boolean confirmed = false;

    /** The table of the conflicts. */
    protected JTable table;

    /**
     * @param owner the main window
     * @param conflicts the conflicts (MergeConflict) to show
     */
    public MergeDialog(JFrame owner, List conflicts) {
        // Modal, so showing the dialog blocks the caller until OK or Cancel hides it. Only then
        // can isConfirmed be read.
        super(owner, true);
        this.conflicts = conflicts;
        table = new JTable(new ConflictTableModel());
        // Caps the check box column so that the name columns get the width.
        table.getColumnModel().getColumn(0).setMaxWidth(90);
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                confirmed = true;
                // Hidden, not disposed, so isConfirmed and getResult can still be read afterwards.
                setVisible(false);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Closing the window by its frame also leaves confirmed false, since only OK sets
                // it.
                confirmed = false;
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter chooses OK.
        getRootPane().setDefaultButton(ok);
        setSize(640, 400);
        setLocationRelativeTo(owner);
    }

    /**
     * @return true when the user chose OK
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * @return the conflicts with the choices made
     */
    public List getResult() {
        // This is the list given to the constructor, and the choices were made on its conflicts in
        // place. Cancel does not undo them, so check isConfirmed first.
        return conflicts;
    }

    /*
     * The name shown for one side of a conflict.
     */
    private static String nameOf(Object element) {
        if (element == null) {
            // A missing side shows as an empty cell.
            return "";
        }
        if (element instanceof UElementOwnership) {
            UElementOwnership ownership = (UElementOwnership) element;
            // An ownership shows as "owned in owner", e.g. "Order in sales", with each part named
            // by this method in turn.
            return nameOf(ownership.getOwnedElement()) + " in " + nameOf(ownership.getNamespace());
        }
        if (element instanceof UModelElement) {
            return ((UModelElement) element).getNameString();
        }
        if (element instanceof IUPresentation) {
            IUPresentation presentation = (IUPresentation) element;
            return "shape of " + nameOf(presentation.getModel()) + " on "
                + nameOf(presentation.getDiagram());
        }
        // Anything else shows as its toString.
        return String.valueOf(element);
    }

    /**
     * The rows of the table: the keep choice, the kind of difference, then the two sides.
     */
    private class ConflictTableModel extends AbstractTableModel {

        public static final long serialVersionUID = 1L;

        private final String[] columns = {"Keep this", "Difference", "This project", "Other project"};

        public int getRowCount() {
            return conflicts.size();
        }

        public int getColumnCount() {
            return columns.length;
        }

        public String getColumnName(int column) {
            return columns[column];
        }

        public Class getColumnClass(int column) {
            // Boolean makes JTable draw and edit the first column as a check box.
            return column == 0 ? Boolean.class : String.class;
        }

        public boolean isCellEditable(int row, int column) {
            // Only the keep column of an enabled row can be edited.
            return column == 0 && ((MergeConflict) conflicts.get(row)).isEnabled();
        }

        public Object getValueAt(int row, int column) {
            MergeConflict conflict = (MergeConflict) conflicts.get(row);
            switch (column) {
            case 0:
                // Checked means isReversed, which is the selected flag: this project's side is
                // kept.
                return Boolean.valueOf(conflict.isReversed());
            case 1:
                return conflict.getDescription();
            case 2:
                return nameOf(conflict.getFirst());
            default:
                return nameOf(conflict.getSecond());
            }
        }

        public void setValueAt(Object value, int row, int column) {
            if (column == 0) {
                ((MergeConflict) conflicts.get(row)).setSelected(((Boolean) value).booleanValue());
                fireTableRowsUpdated(row, row);
            }
        }
    }
}
