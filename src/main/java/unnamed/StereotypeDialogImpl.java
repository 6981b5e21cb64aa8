package unnamed;

import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * StereotypeDialog in a modal box over the main frame. It shows the stereotype as it is written
 * on diagrams, «name», with the UUID that identifies its definition.
 */
public class StereotypeDialogImpl implements StereotypeDialog {

    private final JFrame frame;

    private final StereotypeDefinition definition;

    public StereotypeDialogImpl(JFrame frame, StereotypeDefinition definition) {
        this.frame = frame;
        this.definition = definition;
    }

    public boolean showDialog() {
        // The name in guillemets goes on the first line and the UUID on the second.
        String text = "\u00ab" + definition.getName() + "\u00bb\n" + definition.getUuid();
        int answer = JOptionPane.showConfirmDialog(frame, text,
                UIManager.getString("OptionPane.titleText"), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // Cancel and closing the box from its window both give false.
        return answer == JOptionPane.OK_OPTION;
    }
}
