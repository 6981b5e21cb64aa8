package unnamed;

import javax.swing.JTextField;

/**
 * A text field of the property view (an element's name, a state's entry ...): its text is
 * applied to the model when the user presses Enter or leaves the field, through the triggers all
 * such fields share.
 */
public class FileNameField extends JTextField {

    private static final long serialVersionUID = 1L;

    /** Runs ModelUpdate when Enter is pressed in any of these fields. */
    private static final ModelUpdateTrigger trigger = new ModelUpdateTrigger();

    /** Runs ModelUpdate when any of these fields loses the focus. */
    private static final ModelUpdateFocusTrigger focusTrigger = new ModelUpdateFocusTrigger();

    public FileNameField() {
        // Every field adds the same two shared listeners, so turning one off through getInstance
        // or getEditor quiets every field at once.
        addActionListener(trigger);
        addFocusListener(focusTrigger);
    }

    /**
     * @param columns the width of the field, in characters
     */
    public FileNameField(int columns) {
        // Calls this() first, so a field given a width still gets both listeners.
        this();
        setColumns(columns);
    }

    /**
     * @return the trigger of Enter shared by the fields, which a tab turns off while it fills them
     */
    public static ModelUpdateTrigger getInstance() {
        return trigger;
    }

    /**
     * @return the trigger of a focus loss shared by the fields, which a tab turns off while it
     *     fills them
     */
    public static ModelUpdateFocusTrigger getEditor() {
        return focusTrigger;
    }
}
