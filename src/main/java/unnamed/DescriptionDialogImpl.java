/*
 * Shows the template panel in a modal OK/Cancel box over the panel's frame and returns the
 * template selected there, or null when the box is not confirmed with OK.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * DescriptionDialog that shows a DescriptionPanel in a modal box over the panel's frame.
 */
public class DescriptionDialogImpl implements DescriptionDialog {

    private final DescriptionPanel panel;

    public DescriptionDialogImpl(DescriptionPanel panel) {
        this.panel = panel;
    }

    public UCDescriptionTemplate showDialog() {
        int answer = JOptionPane.showConfirmDialog(panel.getFrame(), panel,
                UIManager.getString("OptionPane.titleText"), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // Cancel and closing the box (CLOSED_OPTION) both end here with null.
        if (answer != JOptionPane.OK_OPTION) {
            return null;
        }
        // Even after OK this is null when no row of the list is selected.
        return panel.getSelectedTemplate();
    }
}
