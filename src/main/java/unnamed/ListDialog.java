package unnamed;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog over the main frame that shows a list and lets the user pick one item of it.
 */
public class ListDialog {

    private final JFrame frame;

    private final JList list;

    private final String title;

    /**
     * @param frame the owner of the dialog
     * @param items the items shown, by their toString
     * @param title the title of the dialog
     */
    public ListDialog(JFrame frame, List items, String title) {
        this.frame = frame;
        // The items are copied into an array, so later changes to the caller's list do not show in
        // the dialog.
        this.list = new JList(items.toArray());
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.title = title;
    }

    /**
     * Shows the dialog and waits until the user closes it.
     *
     * @return the item picked; null when the dialog was cancelled or nothing was picked
     */
    public Object showDialog() {
        // Blocks until the dialog is closed; the scroll pane keeps a long list within the dialog.
        int answer = JOptionPane.showConfirmDialog(frame, new JScrollPane(list), title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer != JOptionPane.OK_OPTION) {
            return null;
        }
        // OK with nothing selected also returns null.
        return list.getSelectedValue();
    }
}
