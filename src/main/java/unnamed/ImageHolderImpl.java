/*
 * Answers the ImageData queries from one ImageIcon, which may be null: without it both sizes are 0
 * and the image is null, otherwise each call asks the icon's current image.
 */
package unnamed;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Image data around one icon, which may be null for a presentation without an image.
 */
public class ImageHolderImpl implements ImageData, Serializable {

    public static final long serialVersionUID = 4720853611957393402L;

    private ImageIcon icon;

    public ImageHolderImpl(ImageIcon icon) {
        this.icon = icon;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public int getWidth(ImageObserver observer) {
        if (icon == null) {
            return 0;
        }
        // Image.getWidth and getHeight give -1 while the size is still unknown and later notify
        // the observer, so callers must allow for -1.
        return icon.getImage().getWidth(observer);
    }

    public int getHeight(ImageObserver observer) {
        if (icon == null) {
            return 0;
        }
        return icon.getImage().getHeight(observer);
    }

    public Image getImageData() {
        if (icon == null) {
            return null;
        }
        return icon.getImage();
    }
}
