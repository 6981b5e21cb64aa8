package unnamed;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A modal dialog owned by the main frame, shown centred on it.
 */
public class DialogFrame extends JDialog {

    public DialogFrame(JFrame owner) {
        // Modal: showing the dialog blocks the caller until the dialog is hidden again.
        super(owner, true);
        setLocationRelativeTo(owner);
    }
}
