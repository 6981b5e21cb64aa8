package unnamed;

import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.DateFormat;
import java.util.Date;

/**
 * One printed page of a diagram: the part of the diagram that falls on the page (one of the
 * pieces DiagramView2.getPrintPages cuts it into), drawn into the printable area of the page at
 * the scale the piece was cut for, with the frame, headers and footers PrintConfig holds. It
 * prints the same page whatever index it is asked for, as a Book gives each page its own
 * printable.
 */
public class DiagramPrintPage implements Printable {

    /** The size of the header and footer texts, in points. */
    private static final float TEXT_SIZE = 8f;

    /** The space between the printable area and a header or footer, in points. */
    private static final double TEXT_GAP = 4;

    private final DiagramView view;

    private final Rectangle2D piece;

    /**
     * @param view the diagram editor whose figures are printed
     * @param piece the part of the diagram on this page, in the diagram's coordinates; its size
     *     is the printable size of the page divided by the print scale
     */
    public DiagramPrintPage(DiagramView view, Rectangle2D piece) {
        this.view = view;
        this.piece = piece;
    }

    /**
     * Prints this page's piece for any page index; the Book holding the pages decides how many
     * there are.
     */
    public int print(Graphics graphics, PageFormat format, int pageIndex) {
        // A copy, so the hints, colour and font set here do not reach the caller's graphics.
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Rectangle2D area = new Rectangle2D.Double(format.getImageableX(), format.getImageableY(),
                format.getImageableWidth(), format.getImageableHeight());
        // The diagram goes first, so the frame and the texts lie over it.
        drawDiagram(g, area);
        g.setColor(Color.BLACK);
        if (PrintConfig.isPrintFrame()) {
            g.draw(area);
        }
        g.setFont(g.getFont().deriveFont(TEXT_SIZE));
        FontMetrics metrics = g.getFontMetrics();
        // Headers stand above the printable area. Putting the baseline the descent plus TEXT_GAP
        // above its top keeps their lowest strokes 4 points clear of it.
        drawTexts(g, PrintConfig.getHeaders(), area, area.getMinY() - TEXT_GAP - metrics.getDescent());
        // Footers stand below it. Putting the baseline the ascent plus TEXT_GAP below its bottom
        // keeps their tallest strokes 4 points clear of it.
        drawTexts(g, PrintConfig.getFooters(), area, area.getMaxY() + TEXT_GAP + metrics.getAscent());
        g.dispose();
        return PAGE_EXISTS;
    }

    /**
     * Draws the figures of the piece into the area, as the canvas draws them but without the
     * selection marks, cut off at the area's edges.
     */
    private void drawDiagram(Graphics2D g, Rectangle2D area) {
        DiagramCanvas canvas = view.getCanvas();
        // An editor without a canvas prints only the frame and the texts.
        if (canvas == null) {
            return;
        }
        // One scale serves both axes and comes from the widths: a piece 500 wide on an area 250
        // wide draws at 0.5. The piece must have the area's proportions for its bottom to fit.
        double scale = area.getWidth() / piece.getWidth();
        Graphics2D d = (Graphics2D) g.create();
        // The clip is set in page coordinates before any transform, so it is the area itself.
        d.clip(area);
        // Together the three transforms map diagram x to area.x + scale * (x - piece.x): with
        // piece x 1000, area x 72 and scale 0.5, x 1100 lands at 122.
        d.translate(area.getX(), area.getY());
        d.scale(scale, scale);
        d.translate(-piece.getX(), -piece.getY());
        drawFigures(canvas, d);
        d.dispose();
    }

    /**
     * Draws the figures of a canvas, in the diagram's coordinates, without the selection marks;
     * the grid the editor shows only when the print settings ask for it (PrintConfig.isPrintGrid).
     *
     * @param canvas the canvas of a diagram editor
     * @param d where to draw, set to the diagram's coordinates
     */
    public static void drawFigures(DiagramCanvas canvas, Graphics2D d) {
        DrawRequest request = new DrawRequest(d, ThemeManager.PRESET_COLORS);
        request.clipping = true;
        CanvasSource[] models = canvas.getModels();
        for (int i = 0; i < models.length; i++) {
            ActionNode root = models[i].getRoot();
            GridLayerElement grid = root instanceof DiagramViewElement
                ? ((DiagramViewElement) root).getGridLayer() : null;
            // The grid is hidden only when it shows and the settings leave it out. It is shown
            // again afterwards even when drawing throws, so the editor keeps its grid.
            boolean hidden = grid != null && grid.isVisible() && !PrintConfig.isPrintGrid();
            if (hidden) {
                grid.setVisible(false);
            }
            try {
                // A model without a root draws nothing.
                if (root != null) {
                    root.draw(request);
                }
            } finally {
                if (hidden) {
                    grid.setVisible(true);
                }
            }
        }
    }

    /**
     * Draws the left, centre and right texts of a header or footer on one line over the width
     * of the area.
     */
    private void drawTexts(Graphics2D g, String[] texts, Rectangle2D area, double baseline) {
        // Only the first three texts count: left, centre and right. A null array draws nothing,
        // and a null or empty entry leaves its place blank.
        for (int i = 0; texts != null && i < texts.length && i < 3; i++) {
            if (texts[i] == null || texts[i].length() == 0) {
                continue;
            }
            // Checked before expand takes the mark out.
            boolean logo = texts[i].indexOf("&<Logo>") >= 0;
            String text = expand(texts[i]);
            // A logo is drawn only where the text holds the mark and the settings allow it.
            Image image = logo && PrintConfig.isPrintLogo() ? getLogoImage() : null;
            FontMetrics metrics = g.getFontMetrics();
            double width = metrics.stringWidth(text);
            double imageWidth = 0;
            double imageHeight = 0;
            // An image still loading reports -1 for its size. Only a known, nonzero size is drawn,
            // which also keeps the division below off zero.
            if (image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0) {
                // The logo stands as high as the text and follows it.
                imageHeight = metrics.getHeight();
                // Scaled to the text's line height: an image 40 by 20 beside text 12 high is drawn
                // 24 wide.
                imageWidth = image.getWidth(null) * imageHeight / image.getHeight(null);
            }
            double total = width + imageWidth;
            double x = area.getMinX();
            // Text and logo are aligned together: index 0 starts at the left edge, 1 is centred
            // and 2 ends at the right edge.
            if (i == 1) {
                x = area.getCenterX() - total / 2;
            } else if (i == 2) {
                x = area.getMaxX() - total;
            }
            g.drawString(text, (float) x, (float) baseline);
            if (imageWidth > 0) {
                // The logo's top is set the ascent above the baseline, level with the top of the
                // text.
                g.drawImage(image, (int) Math.round(x + width),
                        (int) Math.round(baseline - metrics.getAscent()),
                        (int) Math.round(imageWidth), (int) Math.round(imageHeight), null);
            }
        }
    }

    /**
     * Puts the diagram's name for {@code &<Diagram>} and today's date for {@code &<Date>}, and
     * takes out {@code &<Logo>}, which is drawn as an image.
     */
    private String expand(String text) {
        // No diagram, or a diagram without a name, puts nothing for the mark.
        String name = view.getDiagram() != null ? view.getDiagram().getNameString() : "";
        // Today's date in the default locale's default style, taken each time a text is drawn.
        String date = DateFormat.getDateInstance().format(new Date());
        return text.replace("&<Diagram>", name == null ? "" : name)
                .replace("&<Date>", date)
                .replace("&<Logo>", "")
                .trim();
    }

    private Image getLogoImage() {
        ImageHolderImpl logo = PrintConfig.getLogo();
        // Without a logo, or with a logo that has no icon, no image is drawn.
        if (logo == null || logo.getIcon() == null) {
            return null;
        }
        return logo.getIcon().getImage();
    }
}
