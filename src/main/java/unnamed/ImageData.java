package unnamed;

import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

/**
 * An image as the image presentations and the image commands pass it around: an icon read from
 * a file or taken from the clipboard, with its size.
 */
public interface ImageData {

    /**
     * @return the icon, or null when there is no image
     */
    public ImageIcon getIcon();

    /**
     * @param observer told when the width becomes known, or null
     * @return the width in pixels, -1 while not yet known, 0 without an image
     */
    public int getWidth(ImageObserver observer);

    /**
     * @param observer told when the height becomes known, or null
     * @return the height in pixels, -1 while not yet known, 0 without an image
     */
    public int getHeight(ImageObserver observer);

    /**
     * @return the image itself, or null when there is none
     */
    public Image getImageData();
}
