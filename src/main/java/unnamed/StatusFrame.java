package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * A small window without decorations, over the main frame, that shows one line of status text.
 */
public class StatusFrame extends JWindow {

    private final JFrame owner;

    private final JLabel label = new JLabel();

    public StatusFrame(JFrame owner) {
        // An owned window, kept with the main frame rather than standing alone.
        super(owner);
        this.owner = owner;
        label.setBorder(BorderFactory.createEmptyBorder(8, 16, 8, 16));
        getContentPane().add(label, BorderLayout.CENTER);
    }

    /**
     * Shows the text, centred on the main frame; null hides the window.
     */
    public void showText(String text) {
        if (text == null) {
            setVisible(false);
            return;
        }
        label.setText(text);
        // The window is sized to the new text before it is centred, so a longer line still sits
        // centred on the frame.
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }
}
