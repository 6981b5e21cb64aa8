package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.AppContext;
import unnamed.ResourceManager;

/**
 * The form that asks the user for a team server and the user to talk to it as, with one more
 * field a command needs (the filter of the projects listed, the group edited). The server's
 * host starts as the setting "team_server.host" (this machine, "localhost", as shipped).
 */
public class TeamServerForm extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The setting of the team server's host. */
    public static final String HOST_SETTING = "team_server.host";

    private final JTextField hostField = new JTextField(20);

    private final JTextField userField = new JTextField(20);

    private final JTextField extraField = new JTextField(20);

    /**
     * @param extraLabelKey the key (in the "app" messages) of the label of the third field
     */
    public TeamServerForm(String extraLabelKey) {
        // Two columns and any number of rows. Each addRow fills one row, label then field, with
        // 4-pixel gaps.
        super(new GridLayout(0, 2, 4, 4));
        String host = AppContext.properties.getStringWithDefault(HOST_SETTING);
        // A missing setting leaves the host field empty rather than null.
        hostField.setText(host == null ? "" : host);
        addRow("ui.team_server_form.host.label", hostField);
        addRow("ui.team_server_form.user.label", userField);
        addRow(extraLabelKey, extraField);
    }

    private void addRow(String labelKey, JTextField field) {
        JLabel label = new JLabel(ResourceManager.getAppResources().getString(labelKey));
        // Ties the label to the field, so the label's mnemonic and screen readers lead to the
        // field.
        label.setLabelFor(field);
        add(label);
        add(field);
    }

    /**
     * Shows the form in a dialog over the main window.
     *
     * @param titleKey the key (in the "app" messages) of the dialog's title
     * @return true when the user chose OK with a host and a user given
     */
    public boolean ask(String titleKey) {
        // Without a view manager or main window the dialog gets no owner.
        Frame owner = AppContext.viewManager == null || AppContext.viewManager.getMainWindow() == null
            ? null : (Frame) AppContext.viewManager.getMainWindow().getFrame();
        int answer = JOptionPane.showConfirmDialog(owner, this,
            ResourceManager.getAppResources().getString(titleKey), JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE);
        // Host and user are trimmed, so whitespace alone counts as empty and gives false. The
        // third field may stay empty.
        return answer == JOptionPane.OK_OPTION && getHost().length() > 0
            && getUser().length() > 0;
    }

    /**
     * @return the host of the server, trimmed
     */
    public String getHost() {
        return hostField.getText().trim();
    }

    /**
     * @return the name of the user, trimmed
     */
    public String getUser() {
        return userField.getText().trim();
    }

    /**
     * @return the third field, trimmed; empty when left empty
     */
    public String getExtra() {
        return extraField.getText().trim();
    }
}
