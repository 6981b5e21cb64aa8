package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The panel a PanelHost shows its content in; the content fills it (border layout).
 */
public class ContentPanel extends JPanel {

    public ContentPanel() {
        // Content added without a constraint goes to the center and fills the panel.
        super(new BorderLayout());
    }
}
