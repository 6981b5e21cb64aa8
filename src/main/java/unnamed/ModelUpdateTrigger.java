package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs ModelUpdate when the user acts on a control of a property tab (a choice in a combo box, a
 * check box ticked, Enter in a text field), so that what the user entered is applied to the
 * model. One trigger is shared by all the controls of a kind; a tab turns it off while it fills
 * its controls from the model (PropertyTab.setControlsEnabled), so that filling them runs no
 * update.
 */
public class ModelUpdateTrigger implements ActionListener {

    private boolean enabled = true;

    /**
     * @param enabled whether the controls' actions run ModelUpdate
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Runs ModelUpdate as the property tabs' controls run it, unless the trigger is off.
     */
    public void actionPerformed(ActionEvent e) {
        // Off while a tab fills its controls, because setting a combo box or check box from code
        // fires action events too.
        if (!enabled) {
            return;
        }
        // The control's own event is passed on unchanged.
        new ActionItem("ModelUpdate").actionPerformed(e);
    }
}
