package unnamed;

import javax.swing.JComponent;

/**
 * The box of a message property tab in which the message's operation is chosen. The property
 * view shows one message tab at a time, so the box created last is the one shown, which
 * getInstance returns.
 */
public class MessageComboBox extends JComponent {

    private static final long serialVersionUID = 1L;

    private static MessageComboBox instance;

    public MessageComboBox() {
        instance = this;
    }

    /**
     * @return the box shown in the property view, or null before a message tab is built
     */
    public static MessageComboBox getInstance() {
        return instance;
    }
}
