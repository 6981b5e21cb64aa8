/*
 * Exposes a JButton, held in the inherited component field, through ButtonInterface by casting
 * that field and forwarding each call to the button's action-command, action-listener, background
 * and bounds methods.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ButtonAdapter extends ComponentWrapper implements ButtonInterface {
    public ButtonAdapter(JButton button) {
        super(button);
    }

    public String getCommand() {
        return ((JButton) component).getActionCommand();
    }

    public void setCommand(String cmd) {
        ((JButton) component).setActionCommand(cmd);
    }

    public void addListener(ActionListener listener) {
        ((JButton) component).addActionListener(listener);
    }

    public ActionListener[] getListeners() {
        return ((JButton) component).getActionListeners();
    }

    public void removeListener(ActionListener listener) {
        ((JButton) component).removeActionListener(listener);
    }

    /**
     * The color passed in must be a ColorTheme; its getColor value becomes the button background.
     */
    public void setColor(ColorSpec color) {
        ((JButton) component).setBackground(((ColorTheme) color).getColor());
    }

    public void setBounds(int x, int y, int w, int h) {
        component.setBounds(x, y, w, h);
    }
}
