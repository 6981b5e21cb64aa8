package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JFont;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The font dialog: a modal OK/Cancel box around one font editor, opened over the owner window.
 * The one instance keeps its editor between uses; a caller fills the editor, shows the dialog,
 * then reads the result (OK, the cancel value or the closed value) and the font chosen.
 */
public class FontChooser {

    /**
     * Made on first use and never replaced, so editor settings and unset marks carry over to the
     * next caller unless that caller resets them.
     */
    private static FontChooser instance;

    /**
     * Static, so it holds for every later showDialog until it is set again.
     */
    private static Component owner;

    private final FontEditor editor = new FontEditor();

    /**
     * CLOSED_OPTION before any showDialog, so getSelectedFont returns null until the dialog is
     * left with OK.
     */
    private int result = JOptionPane.CLOSED_OPTION;

    private FontChooser() {
    }

    /**
     * @return the one font chooser, made on the first call
     */
    public static FontChooser getInstance() {
        if (instance == null) {
            instance = new FontChooser();
        }
        return instance;
    }

    /**
     * @param window the window the dialog opens over; null for none
     */
    public static void setOwner(Component window) {
        owner = window;
    }

    public FontEditor getEditor() {
        return editor;
    }

    /**
     * @param enabled whether the editor offers a color
     */
    public void setColorEnabled(boolean enabled) {
        editor.setColorEnabled(enabled);
    }

    /**
     * @param enabled whether the editor shows a preview
     */
    public void setPreviewEnabled(boolean enabled) {
        editor.setPreviewEnabled(enabled);
    }

    /**
     * Shows the dialog and waits until the user closes it.
     */
    public void showDialog() {
        // The editor is the message component. Null options give the standard OK and Cancel
        // buttons, and closing the window gives CLOSED_OPTION.
        result = JOptionPane.showOptionDialog(owner, editor, "Font",
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
    }

    /**
     * @return how the dialog was left last: JOptionPane.OK_OPTION, the cancel value or the
     *     closed value
     */
    public int getResult() {
        return result;
    }

    public int getCancelValue() {
        return JOptionPane.CANCEL_OPTION;
    }

    public int getClosedValue() {
        return JOptionPane.CLOSED_OPTION;
    }

    /**
     * @return the font chosen with OK, or null when the dialog was not left with OK
     */
    public JFont getSelectedFont() {
        // Decided by the last showDialog only. The editor keeps its parts even after Cancel.
        return result == JOptionPane.OK_OPTION ? editor.getSelectedFont() : null;
    }
}
