package unnamed;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * A frame with rounded corners, as a state or a state invariant is drawn: the corners are arcs
 * of the width and height given with the box. A frame can be hidden without hiding what hangs on
 * it.
 */
public class Frame2 extends DrawableShape {

    private double arcWidth = 0.0;

    private double arcHeight = 0.0;

    private boolean frameVisible = true;

    /**
     * Sets the box and the size of the corner arcs.
     */
    public void setBounds(double x, double y, double width, double height, double arcWidth,
            double arcHeight) {
        // The arcs are stored before the box is set, so the new box is already drawn with the new
        // corners.
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
        setBounds(x, y, width, height);
    }

    /**
     * A frame with a corner radius set keeps round corners of that radius.
     */
    public void setCornerRadius(double radius) {
        // RoundRectangle2D takes the arc's full width and height, so a radius of 5 gives arcs of
        // 10 by 10.
        arcWidth = radius * 2;
        arcHeight = radius * 2;
        super.setCornerRadius(radius);
    }

    /**
     * The figure a frame belongs to lays it out where its presentation is, so the frame does not
     * also follow the part it listens to (it would move twice); its own changes still move its
     * handles.
     */
    public void onChange(ChangeEvent event) {
        // Events from the part it listens to are ignored; only its own changes pass on.
        if (event.getSource() == this) {
            super.onChange(event);
        }
    }

    public boolean isFrameVisible() {
        return frameVisible;
    }

    /**
     * @param visible false to draw nothing of the frame itself, which still takes hits
     */
    public void setFrameVisible(boolean visible) {
        frameVisible = visible;
        setModified(true);
    }

    public Shape getShape(int index) {
        // Only shape 0 is rounded. With both arcs at 0 or below, DrawableShape's shape is used.
        if (index == 0 && (arcWidth > 0.0 || arcHeight > 0.0)) {
            return new RoundRectangle2D.Double(x, y, width, height, arcWidth, arcHeight);
        }
        return super.getShape(index);
    }

    public void drawShapes(DrawingContext g, ColorSpec strokePaint, ColorSpec fillPaint) {
        // Only the drawing is skipped; getShape still gives the shape, so the frame takes hits.
        if (frameVisible) {
            super.drawShapes(g, strokePaint, fillPaint);
        }
    }
}
