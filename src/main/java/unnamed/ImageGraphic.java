package unnamed;

import java.awt.image.BufferedImage;

/**
 * An image that figures can be drawn into, as when a diagram is copied as an image. It starts
 * empty; the one who draws sizes it.
 */
public class ImageGraphic {

    private BufferedImage image;

    /**
     * @return the image drawn so far, or null before anything was drawn
     */
    public BufferedImage getImage() {
        return image;
    }

    /**
     * Starts a new, transparent image of the size given.
     *
     * @param width width in pixels, at least 1
     * @param height height in pixels, at least 1
     */
    public void setSize(int width, int height) {
        // A width or height below 1 is raised to 1, because BufferedImage rejects sizes of 0 or
        // less. Each call replaces the image and drops what was drawn.
        image = new BufferedImage(Math.max(1, width), Math.max(1, height),
            BufferedImage.TYPE_INT_ARGB);
    }
}
