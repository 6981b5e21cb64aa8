package unnamed;

import javax.swing.JComboBox;

/**
 * A combo box of a property tab (a message's activator, an object flow's base class ...): the
 * user's choice is applied to the model at once, through the trigger all such boxes share.
 */
public class MessageComboBox extends JComboBox {

    private static final long serialVersionUID = 1L;

    /** Runs ModelUpdate when the user chooses an item in any of these boxes. */
    private static final ModelUpdateTrigger trigger = new ModelUpdateTrigger();

    public MessageComboBox() {
        // All boxes share one listener, so turning the trigger off silences every box at once.
        addActionListener(trigger);
    }

    /**
     * @return the trigger shared by the boxes, which a tab turns off while it fills them
     */
    public static ModelUpdateTrigger getInstance() {
        return trigger;
    }
}
