package unnamed;

import java.awt.Image;

/**
 * A box showing an image scaled to it; without an image the box is drawn empty, as a
 * placeholder.
 */
public class ImageShape extends DrawableShape {

    private Image image;

    /**
     * @param image the image, or null for none
     */
    public void setImage(Image image) {
        this.image = image;
        setModified(true);
    }

    public void drawShapes(DrawingContext g, ColorSpec strokePaint, ColorSpec fillPaint) {
        if (image == null) {
            // Without an image, the plain box is drawn as a placeholder.
            super.drawShapes(g, strokePaint, fillPaint);
            return;
        }
        // The image is scaled to the box, rounded to whole pixels.
        g.getGraphics().drawImage(image, (int) Math.round(x), (int) Math.round(y),
            (int) Math.round(width), (int) Math.round(height), null);
    }
}
