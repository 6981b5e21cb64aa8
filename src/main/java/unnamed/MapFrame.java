package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

/**
 * The map window: a small window over the main window with the whole diagram of a map model,
 * scaled down to fit, each presentation drawn as its outline, and the part of the diagram the
 * editor shows marked in red. It is drawn anew on every change of the model. Closing the window
 * disposes the model and lets the map window be opened again.
 */
public class MapFrame implements ChangeListener {

    /** The space kept around the map, in pixels. */
    private static final int MARGIN = 5;

    private final MapModel model;

    private final JDialog window;

    private final JComponent mapPanel = new JComponent() {
        protected void paintComponent(Graphics g) {
            paintMap((Graphics2D) g);
        }
    };

    public MapFrame(MapModel model) {
        this.model = model;
        JFrame owner = (JFrame) AppContext.viewManager.getMainWindow().getComponent();
        window = new JDialog(owner);
        mapPanel.setOpaque(true);
        mapPanel.setBackground(Color.white);
        window.getContentPane().add(mapPanel);
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        model.addChangeListener(this);
    }

    /**
     * Returns the window the map is shown in.
     */
    public JDialog getWindow() {
        return window;
    }

    /**
     * What the map shows changed.
     */
    public void stateChanged(ChangeEvent e) {
        mapPanel.repaint();
    }

    private void close() {
        window.dispose();
        model.dispose();
        AppContext.viewManager.setMapFrame(null);
        AppContext.viewManager.setMapModel(null);
    }

    /**
     * Draws the diagram scaled to the panel: the bounds of the presentations and of the part the
     * editor shows, fitted into the panel less the margin.
     */
    private void paintMap(Graphics2D g) {
        g.setColor(mapPanel.getBackground());
        g.fillRect(0, 0, mapPanel.getWidth(), mapPanel.getHeight());
        DiagramView view = model.getDiagramView();
        if (view == null) {
            return;
        }
        Rectangle2D bounds = view.getContentBounds();
        Rectangle2D viewBounds = null;
        if (view.getCanvas() != null) {
            viewBounds = view.getViewBounds();
            bounds.add(viewBounds);
        }
        if (bounds.isEmpty()) {
            return;
        }
        double scale = Math.min((mapPanel.getWidth() - 2 * MARGIN) / bounds.getWidth(),
                (mapPanel.getHeight() - 2 * MARGIN) / bounds.getHeight());
        g.translate(MARGIN, MARGIN);
        g.scale(scale, scale);
        g.translate(-bounds.getX(), -bounds.getY());
        g.setStroke(new BasicStroke((float) (1 / scale)));
        g.setColor(Color.darkGray);
        List presentations = view.getDiagram().getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof IJomtPresentation) {
                g.draw(((IJomtPresentation) presentations.get(i)).getBoundsRect());
            }
        }
        if (viewBounds != null) {
            g.setColor(Color.red);
            g.draw(viewBounds);
        }
    }
}
