package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Runs ModelUpdate when a text control of a property tab loses the focus, so that the text the
 * user typed is applied when he moves elsewhere. One trigger is shared by all the controls of a
 * kind; a tab turns it off while it fills its controls from the model
 * (PropertyTab.setControlsEnabled).
 */
public class ModelUpdateFocusTrigger implements FocusListener {

    /**
     * On from the start.
     */
    private boolean enabled = true;

    /**
     * @param enabled whether losing the focus runs ModelUpdate
     */
    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Gaining the focus applies nothing: the text is applied when the focus leaves.
     */
    public void focusGained(FocusEvent e) {
        // Nothing was typed yet.
    }

    /**
     * Runs ModelUpdate, unless the trigger is off or the focus only left for a moment (to a
     * message box or another window), when the user has not finished typing.
     */
    public void focusLost(FocusEvent e) {
        // Off while a tab fills its controls, so filling writes nothing back. A temporary loss
        // leaves the text unapplied until the focus leaves for good.
        if (!enabled || e.isTemporary()) {
            return;
        }
        // The event's source is the control that lost the focus, so ModelUpdate sees it as if that
        // control had fired its action.
        new ActionItem("ModelUpdate").actionPerformed(
                new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "ModelUpdate"));
    }
}
