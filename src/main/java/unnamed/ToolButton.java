package unnamed;

import javax.swing.AbstractButton;

/**
 * Marks a button of a nested tool bar group that carries a command. The action manager looks up
 * such buttons by their action command when it rebinds an action. A color button's listener
 * implements it too, so a command that asked for a color can make the button set that color
 * from then on.
 */
public interface ToolButton {

    /**
     * Shows the value the button now sets (a color as "#rrggbb") on the button.
     *
     * @param value the value
     * @param button the button
     */
    void updateButton(String value, AbstractButton button);

    /**
     * @param command the command the button runs from now on, as "SetFontColor%#ff0000"
     */
    void setCommand(String command);
}
