package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Line2D;

/**
 * The grid of a diagram over the diagram's area, behind the figures: lines, or dots where the
 * lines would cross (style 1), a given distance apart. It takes no hits.
 */
public class GridLayerElement extends DrawableShape {

    private int style = 0;

    private double intervalX = 10.0;

    private double intervalY = 10.0;

    public GridLayerElement() {
        super();
        // The grid is neither selectable nor enabled, so it takes no clicks.
        setSelectable(false);
        setEnabled(false);
        lineColor = Color.LIGHT_GRAY;
    }

    /**
     * @param style 1 for dots, any other value for lines
     */
    public void setStyle(int style) {
        this.style = style;
        setModified(true);
    }

    /**
     * @param interval the distance between two columns of the grid, at least 1
     */
    public void setIntervalX(double interval) {
        // An interval below 1 is raised to 1. This keeps the drawing loops advancing; 0 or a
        // negative step would never end them.
        intervalX = Math.max(1.0, interval);
        setModified(true);
    }

    /**
     * @param interval the distance between two rows of the grid, at least 1
     */
    public void setIntervalY(double interval) {
        intervalY = Math.max(1.0, interval);
        setModified(true);
    }

    /**
     * The grid has no outline of its own.
     */
    public int getShapeCount() {
        return 0;
    }

    /**
     * Draws the grid over the area, starting at the multiples of the intervals.
     */
    public void drawShapes(DrawingContext g, ColorSpec strokePaint, ColorSpec fillPaint) {
        g.setPaint(strokePaint);
        g.setStroke(new BasicStroke(1.0f));
        // Drawing starts at the first multiple of the interval at or after the area's edge. With x
        // 23 and interval 10 that is 30; with x -5 it is 0.
        double startX = Math.ceil(x / intervalX) * intervalX;
        double startY = Math.ceil(y / intervalY) * intervalY;
        if (style == 1) {
            // The bound is inclusive, so a line falling exactly on the far edge is drawn too.
            for (double gx = startX; gx <= x + width; gx += intervalX) {
                for (double gy = startY; gy <= y + height; gy += intervalY) {
                    // A dot is a zero-length line from the crossing point to itself.
                    g.draw(new Line2D.Double(gx, gy, gx, gy));
                }
            }
            return;
        }
        for (double gx = startX; gx <= x + width; gx += intervalX) {
            g.draw(new Line2D.Double(gx, y, gx, y + height));
        }
        for (double gy = startY; gy <= y + height; gy += intervalY) {
            g.draw(new Line2D.Double(x, gy, x + width, gy));
        }
    }
}
