package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The map window: a small window over the main window with the whole diagram of a map model,
 * scaled down to fit, its figures drawn as the editor's canvas draws them, and the part of the
 * diagram the editor shows marked in red. It is drawn anew on every change of the model.
 * Closing the window disposes the model and lets the map window be opened again.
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
        // The main window's component must be a JFrame; owning the dialog keeps it over the main
        // window.
        JFrame owner = (JFrame) AppContext.viewManager.getMainWindow().getComponent();
        window = new JDialog(owner);
        // Opaque, since paintMap fills the whole panel before it draws.
        mapPanel.setOpaque(true);
        mapPanel.setBackground(Color.white);
        window.getContentPane().add(mapPanel);
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing with the window's close button also disposes the model and clears the
                // view manager's map.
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
        // repaint only schedules a paint; the drawing happens later on the event thread.
        mapPanel.repaint();
    }

    private void close() {
        // The view manager then forgets both the frame and the model, so the map window can be
        // opened again.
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
        // Cleared first, so a map with nothing to show still shows the background.
        g.fillRect(0, 0, mapPanel.getWidth(), mapPanel.getHeight());
        DiagramView view = model.getDiagramView();
        if (view == null) {
            return;
        }
        Rectangle2D bounds = view.getContentBounds();
        Rectangle2D viewBounds = null;
        if (view.getCanvas() != null) {
            viewBounds = view.getViewBounds();
            // The shown part is added to the bounds, so the red frame is not cut off when the
            // editor shows beyond the figures.
            bounds.add(viewBounds);
        }
        // An empty area would mean a width or height of 0 in the scale below.
        if (bounds.isEmpty()) {
            return;
        }
        // One scale for both axes keeps the proportions; a 200x100 panel and 380x90 bounds give
        // min(190/380, 90/90) = 0.5.
        double scale = Math.min((mapPanel.getWidth() - 2 * MARGIN) / bounds.getWidth(),
                (mapPanel.getHeight() - 2 * MARGIN) / bounds.getHeight());
        g.translate(MARGIN, MARGIN);
        g.scale(scale, scale);
        // Order matters: the margin is applied in pixels before scaling, then the diagram's origin
        // is moved to the margin's corner.
        g.translate(-bounds.getX(), -bounds.getY());
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (view.getCanvas() != null) {
            paintFigures(g, view.getCanvas());
        }
        // A width of 1/scale is one pixel after scaling; a scale of 0.5 gives 2.
        g.setStroke(new BasicStroke((float) (1 / scale)));
        if (viewBounds != null) {
            g.setColor(Color.red);
            g.draw(viewBounds);
        }
    }

    /**
     * Draws the figures the editor's canvas draws, as a copy of the diagram (no selection
     * marks), on graphics already set to the diagram's coordinates.
     */
    private void paintFigures(Graphics2D g, DiagramCanvas canvas) {
        CanvasSource[] sources = canvas.getModels();
        for (int i = 0; i < sources.length; i++) {
            ActionNode root = sources[i].getRoot();
            if (root == null) {
                continue;
            }
            // Each source draws on its own copy, so a transform or clip it sets does not carry
            // over to the next.
            Graphics2D g2 = (Graphics2D) g.create();
            DrawRequest request = new DrawRequest(g2, ThemeManager.PRESET_COLORS);
            request.clipping = true;
            root.draw(request);
            g2.dispose();
        }
    }
}
