package unnamed;

import javax.swing.JTextArea;

/**
 * The text area of a property tab in which an element's definition is written: the text is
 * applied to the model when the user leaves the area, through the trigger all such areas share.
 */
public class DefinitionTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    /** Runs ModelUpdate when any of these areas loses the focus. */
    private static final ModelUpdateFocusTrigger focusTrigger = new ModelUpdateFocusTrigger();

    public DefinitionTextArea() {
        addFocusListener(focusTrigger);
    }

    /**
     * @return the trigger shared by the areas, which a tab turns off while it fills them
     */
    public static ModelUpdateFocusTrigger getInstance() {
        return focusTrigger;
    }
}
