/*
 * Exposes a DialogFrame through the DialogPanel interface, returning that same frame whenever its
 * dialog is asked for.
 */
package unnamed;

import javax.swing.JDialog;

/**
 * DialogPanel shown in a DialogFrame.
 */
public class DialogPanelImpl implements DialogPanel {

    private final DialogFrame frame;

    public DialogPanelImpl(DialogFrame frame) {
        this.frame = frame;
    }

    public JDialog getDialog() {
        return frame;
    }
}
