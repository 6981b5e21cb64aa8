package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * The picture of a diagram, drawn as the print preview draws it (DiagramPrintPage): the figures
 * of an editor of the diagram that is made for the drawing, hidden, and closed after it, at
 * scale 1 on white, within the box of the figures and a margin.
 */
public class DiagramPicture {

    /** The white space around the figures, in pixels. */
    private static final int MARGIN = 10;

    /**
     * Draws a diagram of the current project.
     *
     * @param diagram the diagram
     * @return its picture; a blank margin for a diagram without figures
     */
    public static BufferedImage draw(UDiagram diagram) {
        // The editor is built in the main window's diagram area, so the main window must exist.
        ViewContainer container = AppContext.viewManager.getMainWindow().getViewContainer();
        DiagramView view = new DiagramView(
            new DiagramViewInfo(diagram, new CoordinateTransform()), container);
        view.initialize();
        try {
            EditorCanvas canvas = (EditorCanvas) view.getCanvas();
            Rectangle2D bounds = canvas.getFigureBounds();
            // With no figures the box is empty at the origin, so the picture is 20 by 20 white
            // pixels.
            if (bounds == null) {
                bounds = new Rectangle2D.Double();
            }
            // Sizes are rounded up so fractional edges are not cut: a box 100.2 wide gives 101 +
            // 20 = 121 pixels.
            BufferedImage image = new BufferedImage(
                (int) Math.ceil(bounds.getWidth()) + 2 * MARGIN,
                (int) Math.ceil(bounds.getHeight()) + 2 * MARGIN, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Moves the figures' top left corner to (MARGIN, MARGIN): a box at (50, 30) shifts the
            // diagram by (-40, -20).
            g.translate(MARGIN - bounds.getX(), MARGIN - bounds.getY());
            DiagramPrintPage.drawFigures(canvas, g);
            g.dispose();
            return image;
        } finally {
            // Closed even when drawing throws, so the hidden editor does not stay in the diagram
            // area.
            view.close();
        }
    }
}
