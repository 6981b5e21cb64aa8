package unnamed;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * A group of radio buttons of which one at a time is selected.
 */
public class RadioButtonGroup extends ButtonGroup {

    /**
     * Puts the radio button in the group: selecting it deselects the others.
     *
     * @param button the radio button
     */
    public void addButton(JRadioButton button) {
        // ButtonGroup.add does the deselecting; this class keeps no state of its own.
        add(button);
    }
}
