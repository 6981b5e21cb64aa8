package unnamed;

import java.awt.Image;

/**
 * A figure that shows an image in its box, scaled to the box: a mark such as the hyperlink icon
 * on the corner of an element.
 */
public class IconPresentation extends DrawableShape {

    private final ImageHolderImpl image;

    /**
     * @param image the image shown
     */
    public IconPresentation(ImageHolderImpl image) {
        super();
        this.image = image;
        // The image is the whole figure: no frame and no fill of its own.
        setLineWidth(0.0f);
        setFilled(false);
    }

    /**
     * Draws the image over the box.
     */
    public void drawShapes(DrawingContext g, ColorSpec strokePaint, ColorSpec fillPaint) {
        // Nothing is drawn while there is no icon or the icon has no image.
        Image picture = image.getIcon() == null ? null : image.getIcon().getImage();
        if (picture != null) {
            // The box is rounded to whole pixels. For example, x 10.4 and width 20.6 draw at 10
            // with width 21.
            g.getGraphics().drawImage(picture, (int) Math.round(x), (int) Math.round(y),
                (int) Math.round(width), (int) Math.round(height), null);
        }
    }
}
