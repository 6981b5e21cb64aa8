package unnamed;

/**
 * Dialog that shows a stereotype definition for the user to confirm.
 */
public interface StereotypeDialog {

    /**
     * Shows the dialog and waits until the user closes it.
     *
     * @return true when the user confirmed, false when the dialog was cancelled
     */
    boolean showDialog();
}
