package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel that shows one content panel, filling it. ContentPanelHost installs its own.
 */
public abstract class PanelHost extends JPanel {

    public PanelHost() {
        super(new BorderLayout());
    }

    /**
     * Shows the panel as this host's content, in place of the one shown before.
     *
     * @param contentPanel the panel to show
     */
    public void setContentPanel(ContentPanel contentPanel) {
        // Every child is removed first, so the host shows only the new panel.
        removeAll();
        add(contentPanel, BorderLayout.CENTER);
        // revalidate lays out the new child, and repaint redraws the area the old one took.
        revalidate();
        repaint();
    }
}
