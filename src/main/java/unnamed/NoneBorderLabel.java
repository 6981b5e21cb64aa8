package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A diagram label without a border. A selected label is drawn on the selection colour.
 */
public class NoneBorderLabel extends JLabel implements ActionLabel {

    private Object userData;

    private final JTextField textField = new JTextField();

    private boolean selectable = true;

    private boolean selected = false;

    public NoneBorderLabel() {
        setEditable(true);
    }

    /**
     * @param userData the user data of the element the label shows
     */
    public NoneBorderLabel(NodeUserData userData) {
        this();
        this.userData = userData;
    }

    /**
     * Sets the text shown and puts it in the text field, so that editing starts from it.
     */
    public void setText(String text) {
        super.setText(text);
        // JLabel's constructor calls setText before this object's fields are set.
        if (textField != null) {
            textField.setText(text);
        }
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public JTextField getTextField() {
        return textField;
    }

    public void setEditable(boolean editable) {
        textField.setEditable(editable);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!selectable) {
            setSelected(false);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected && selectable;
        setOpaque(this.selected);
        setBackground(this.selected ? UIManager.getColor("List.selectionBackground") : null);
        repaint();
    }
}
