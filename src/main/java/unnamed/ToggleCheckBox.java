package unnamed;

import javax.swing.JCheckBox;

/**
 * A check box of the property view that turns a property of the shown element on or off. The box
 * created last is the one the property view shows, which getInstance returns.
 */
public class ToggleCheckBox extends JCheckBox {

    private static final long serialVersionUID = 1L;

    private static ToggleCheckBox instance;

    /**
     * @param text the label of the box
     */
    public ToggleCheckBox(String text) {
        super(text);
        instance = this;
    }

    /**
     * @return the box shown in the property view, or null before one is built
     */
    public static ToggleCheckBox getInstance() {
        return instance;
    }
}
