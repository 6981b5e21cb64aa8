package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;

/**
 * Dialog in which the user chooses the use case description template.
 */
public interface DescriptionDialog {

    /**
     * Shows the dialog and waits until the user closes it.
     *
     * @return the template chosen; null when the dialog was cancelled
     */
    UCDescriptionTemplate showDialog();
}
