package unnamed;

import java.awt.Font;

import javax.swing.JTextField;

/**
 * A text label of a diagram that the user can select and edit in place. It carries the user data
 * of the element it shows (a NodeUserData); while it is edited, its text field holds the text
 * being typed.
 */
public interface ActionLabel {

    /**
     * Sets the text shown; the text field starts editing from it.
     */
    void setText(String text);

    void setFont(Font font);

    void setVisible(boolean visible);

    void setName(String name);

    /**
     * Returns the user data of the element the label shows, or null.
     */
    Object getUserData();

    void setUserData(Object userData);

    /**
     * Returns the field the label is edited in; it holds the text being typed.
     */
    JTextField getTextField();

    /**
     * Allows or forbids editing the label's text.
     */
    void setEditable(boolean editable);

    boolean isSelectable();

    /**
     * Allows or forbids selecting the label; a label that is no longer selectable is deselected.
     */
    void setSelectable(boolean selectable);

    boolean isSelected();

    /**
     * Selects or deselects the label; a label that is not selectable stays deselected.
     */
    void setSelected(boolean selected);
}
