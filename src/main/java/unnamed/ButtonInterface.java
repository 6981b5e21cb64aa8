package unnamed;

import java.awt.event.ActionListener;

/**
 * A button as the program sees it: the command it runs, the listeners told when it is pressed,
 * its color and its place. ButtonAdapter gives a Swing button this way.
 */
public interface ButtonInterface {

    /**
     * Returns the command the button runs, such as "Paste".
     */
    String getCommand();

    /**
     * The name given back by getCommand and run when the button is pressed.
     */
    void setCommand(String cmd);

    /**
     * Tells the listener each time the button is pressed.
     */
    void addListener(ActionListener listener);

    ActionListener[] getListeners();

    void removeListener(ActionListener listener);

    /**
     * @param color the background color of the button
     */
    void setColor(ColorSpec color);

    void setBounds(int x, int y, int w, int h);
}
