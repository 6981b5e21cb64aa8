package unnamed;

import javax.swing.JCheckBox;

/**
 * A check box of the property view that turns a property of the shown element on or off: a
 * click is applied to the model at once, through the trigger all such boxes share.
 */
public class ToggleCheckBox extends JCheckBox {

    private static final long serialVersionUID = 1L;

    /** Runs ModelUpdate when the user clicks any of these boxes. */
    private static final ModelUpdateTrigger trigger = new ModelUpdateTrigger();

    /**
     * @param text the label of the box
     */
    public ToggleCheckBox(String text) {
        super(text);
        // One listener for all boxes: turning the trigger off, as a tab does while it sets values,
        // silences every box at once.
        addActionListener(trigger);
    }

    /**
     * @return the trigger shared by the boxes, which a tab turns off while it sets them
     */
    public static ModelUpdateTrigger getInstance() {
        // The same trigger every box listens to.
        return trigger;
    }
}
