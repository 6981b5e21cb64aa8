package unnamed;

import java.awt.Graphics2D;

/**
 * One drawing of a figure tree: the graphics of the canvas, the color palette that figures without
 * colors of their own take their fill and line from (by index), and how to draw.
 */
public class DrawRequest {

    /** The palette; a figure's fill and stroke indexes point into it. */
    public ColorSpec[] colors;

    /**
     * Set when the figures are drawn for a copy of the diagram (the map window, printing, an
     * image) rather than for editing: selection marks are left out.
     */
    public boolean clipping = false;

    /**
     * Set when every shape is to be outlined with the stroke of the owner, as when figures are
     * drawn as ghosts while they are dragged.
     */
    public boolean clipEnabled = false;

    /** The figure whose stroke is used while clipEnabled is set. */
    public StyledFigure owner;

    /**
     * Figures reach the canvas graphics only through createGraphics.
     */
    private final Graphics2D graphics;

    /**
     * @param graphics the graphics of the canvas, already set to diagram coordinates
     * @param colors the palette
     */
    public DrawRequest(Graphics2D graphics, ColorSpec[] colors) {
        this.graphics = graphics;
        // The palette array is kept as given, not copied; later changes to it show in the drawing.
        this.colors = colors;
    }

    /**
     * @return a fresh drawing context on the canvas graphics, for one figure
     */
    public DrawingContext createGraphics() {
        // Each call wraps the same canvas graphics in a new context, one per figure.
        return new DrawingContext(graphics);
    }
}
