package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Keeps what is typed in an editor's field: when the field loses the focus, the command named at
 * construction (such as "UCDescriptionUpdate") runs as a menu item's would, with the field as
 * its source, and writes the text to the model.
 */
public class FocusHandler implements FocusListener {

    /** The command that writes the edited text to the model. */
    private final String commandName;

    /** The field that had the focus last, the source of the command. */
    private Object source;

    /**
     * @param commandName the command that writes the edited text to the model
     */
    public FocusHandler(String commandName) {
        this.commandName = commandName;
    }

    public void focusGained(FocusEvent e) {
        // Only remembered: the text is written when the field loses the focus.
        source = e.getSource();
    }

    public void focusLost(FocusEvent e) {
        // Taken from the event before firing, so the command always gets the field that lost the
        // focus.
        source = e.getSource();
        fireUpdate();
    }

    /**
     * Runs the update command now, as when the field loses the focus.
     */
    public void fireUpdate() {
        // Before any focus event the source is null and the handler stands in as the source. A
        // direct call uses the field seen last, which may no longer have the focus.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(
                source == null ? this : source, ActionEvent.ACTION_PERFORMED, commandName, null, 0));
    }
}
