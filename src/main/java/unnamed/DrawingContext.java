package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * The graphics one figure draws on: a copy of the canvas graphics, so what the figure sets (stroke,
 * paint, transform) does not reach the figures drawn after it. restore goes back to the stroke and
 * paint the copy started with.
 */
public class DrawingContext {

    private final Graphics2D g;

    private final Stroke initialStroke;

    private final Paint initialPaint;

    /**
     * @param g the graphics to draw on; this context works on a copy
     */
    public DrawingContext(Graphics2D g) {
        // Works on a copy, so the stroke, paint, font, hints and transform set here do not reach
        // the caller's graphics.
        this.g = (Graphics2D) g.create();
        // Taken once, before any setter runs, so restore returns to the start even after several
        // changes.
        this.initialStroke = this.g.getStroke();
        this.initialPaint = this.g.getPaint();
    }

    /**
     * @return the graphics, for text and transforms
     */
    public Graphics2D getGraphics() {
        return g;
    }

    /**
     * A null stroke leaves the current one.
     */
    public void setStroke(Stroke stroke) {
        if (stroke != null) {
            g.setStroke(stroke);
        }
    }

    public void setPaint(ColorSpec paint) {
        // A null paint throws a NullPointerException here.
        g.setPaint(paint.getColor());
    }

    public void setFont(Font font) {
        g.setFont(font);
    }

    public Object getRenderingHint(RenderingHints.Key key) {
        return g.getRenderingHint(key);
    }

    /**
     * A null value (a hint that was never set) leaves the hint as it is.
     */
    public void setRenderingHint(RenderingHints.Key key, Object value) {
        if (value != null) {
            g.setRenderingHint(key, value);
        }
    }

    public void fill(Shape shape) {
        g.fill(shape);
    }

    public void draw(Shape shape) {
        g.draw(shape);
    }

    /**
     * Goes back to the stroke and paint this context started with.
     */
    public void restore() {
        // Only stroke and paint go back; font, rendering hints and transform set through this
        // context stay.
        g.setStroke(initialStroke);
        g.setPaint(initialPaint);
    }
}
