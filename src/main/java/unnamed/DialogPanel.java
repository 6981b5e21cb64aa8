package unnamed;

import javax.swing.JDialog;

/**
 * Gives the dialog a panel is shown in.
 */
public interface DialogPanel {

    /**
     * The returned dialog is a Swing window; use it on the event dispatch thread.
     */
    JDialog getDialog();
}
