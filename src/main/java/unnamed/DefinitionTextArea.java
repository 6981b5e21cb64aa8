package unnamed;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The text area of a property tab in which an element's definition is written. The area
 * created last is the one the property view shows, which getInstance returns.
 */
public class DefinitionTextArea extends JTextArea {

    private static final long serialVersionUID = 1L;

    private static DefinitionTextArea instance;

    public DefinitionTextArea() {
        instance = this;
    }

    /**
     * @return the area shown in the property view, or null before one is built
     */
    public static DefinitionTextArea getInstance() {
        return instance;
    }

    /**
     * Lets the text be edited or not; a read-only area takes the colour of a disabled one.
     *
     * @param enabled whether the text can be edited
     */
    public void setEnabledState(boolean enabled) {
        setEditable(enabled);
        Color background = UIManager.getColor(enabled ? "TextArea.background" : "Panel.background");
        if (background != null) {
            setBackground(background);
        }
    }
}
