package unnamed;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A field of the property view holding a file name. The field created last is the one the
 * property view shows, which getInstance and getEditor return.
 */
public class FileNameField extends JComponent {

    private static final long serialVersionUID = 1L;

    private static FileNameField instance;

    private final JTextField text = new JTextField();

    public FileNameField() {
        setLayout(new BorderLayout());
        add(text, BorderLayout.CENTER);
        instance = this;
    }

    /**
     * @return the field shown in the property view, or null before one is built
     */
    public static FileNameField getInstance() {
        return instance;
    }

    /**
     * @return the field whose text is edited in the property view, or null before one is built
     */
    public static FileNameField getEditor() {
        return instance;
    }

    /**
     * Lets the file name be edited or not.
     *
     * @param enabled whether the name can be edited
     */
    public void setEnabledState(boolean enabled) {
        text.setEditable(enabled);
    }

    /**
     * @return the text the field holds
     */
    public String getText() {
        return text.getText();
    }

    /**
     * @param value the text the field is to hold
     */
    public void setText(String value) {
        text.setText(value);
    }
}
