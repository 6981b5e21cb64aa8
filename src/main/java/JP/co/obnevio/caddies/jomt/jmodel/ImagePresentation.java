/*
 * Shows one ImageIcon as a label-style presentation. setImage stores the icon and sizes the
 * presentation from the image's own dimensions, scaling both sides by one factor when either side
 * exceeds a limit read from the application properties, 100 by default. The icon is saved into and
 * restored from a state Hashtable under the "image" key, and attributesCopy copies it. It can also
 * be loaded from Base64 text, whose deserialization resolves only a fixed list of class names.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;

import unnamed.ImageHolderImpl;
import unnamed.Base64Codec;
import unnamed.ImageData;
import unnamed.ModelDocument;
import unnamed.AppContext;

public class ImagePresentation extends LabelPresentation
    implements IImagePresentation {
    public static final long serialVersionUID = -5206549763581777740L;
    /**
     * Null until an image is set or loaded; getImage wraps it, even when null, in a fresh
     * ImageHolderImpl on each call.
     */
    private ImageIcon image;

    private static final double DEFAULT_MAX_HEIGHT = 100;
    private static final double DEFAULT_MAX_WIDTH = 100;

    /**
     * Exact class names that resolveClass in createImageInputStream accepts; any other name met in
     * the stream stops deserialization.
     */
    private static final List IMAGE_DATA_CLASSES = Arrays.asList(new String[] {
        "javax.swing.ImageIcon",
        "javax.swing.ImageIcon$AccessibleImageIcon",
        "[I",
        "java.lang.String"});

    public ImagePresentation() {
        super();
        // Auto-resize is switched off at construction.
        doAutoResize = false;
    }

    /**
     * Ignores its argument, so calls through this override never switch auto-resize back on.
     */
    public void setAutoResize(boolean autoResize) {
    }

    public void storeState(Hashtable h) {
        // No entry is written when there is no image; the saved value is a new ImageIcon built
        // around the same Image.
        if (image != null) {
            h.put("image", new ImageIcon(image.getImage()));
        }
        super.storeState(h);
    }

    public void restoreState(Hashtable h) {
        // Marks the presentation changed first; if the table has no "image" entry, the current
        // icon is kept rather than cleared.
        setChanged();
        Object obj = h.get("image");
        if (obj != null) {
            image = (ImageIcon) obj;
        }
        super.restoreState(h);
    }

    public void setImage(ImageData value) {
        setChanged();
        image = value.getIcon();
        ImageData imgHolder = value;
        double originWidth = imgHolder.getWidth(null);
        double originHeight = imgHolder.getHeight(null);
        // Each limit becomes a ratio of limit to original size; e.g. a 400x200 image with both
        // limits at 100 gives 0.25 for width and 0.5 for height.
        double maxWidth = getRatio(
            originWidth,
            "basic.image_max_width",
            DEFAULT_MAX_WIDTH);
        double maxHeight = getRatio(
            originHeight,
            "basic.image_max_height",
            DEFAULT_MAX_HEIGHT);
        // rate holds the scaled width and width holds the scaled height, and setWidth and
        // setHeight receive them in that order; with the ratios above, both sides get the factor
        // 0.25, giving 100x50.
        double rate = getValue(originWidth, maxWidth, maxHeight);
        double width = getValue(originHeight, maxWidth, maxHeight);
        setWidth(rate);
        setHeight(width);
    }

    private double getRatio(
        double originalSize,
        String key,
        double defaultSize) {
        // A property value of -1 selects the supplied default size.
        double size = AppContext.properties.getIntWithDefault(key);
        if (size == -1) {
            size = defaultSize;
        }
        return size / originalSize;
    }

    // Shrinks by the smaller ratio only when the image exceeds a limit.
    private double getValue(
        double originalSize,
        double maxWidth,
        double maxHeight) {
        // Both ratios at least 1 means the image fits both limits and keeps its size; e.g. 80x60
        // with limits of 100 gives ratios 1.25 and about 1.67, so the size is unchanged.
        if (maxWidth >= 1. && maxHeight >= 1.) {
            return originalSize;
        } else {
            return (originalSize * Math.min(maxWidth, maxHeight));
        }
    }

    public ImageData getImage() {
        return new ImageHolderImpl(image);
    }

    public void validate(ModelDocument mDoc) {
        super.validate(mDoc);
    }

    public void setImageData(String s) {
        // Null or empty text clears the icon; otherwise the text is Base64-decoded and read as one
        // serialized object.
        if (s != null && !s.equals("")) {
            byte[] bytes = Base64Codec.decode(s);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = null;
            try {
                ois = createImageInputStream(bais);
                Object obj = ois.readObject();
                ois.close();
                ois = null;
                // Only an ImageIcon result replaces the icon; any other object, such as a lone
                // String, leaves it unchanged.
                if (obj instanceof ImageIcon) {
                    image = (ImageIcon) obj;
                }
            } catch (IOException e) {
                // Read and class-check failures are printed, and the current icon stays as it was.
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                // ois is still set only when reading failed after the object stream was opened; in
                // every other case the byte stream is closed directly.
                try {
                    if (ois != null) {
                        ois.close();
                    } else {
                        bais.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            image = null;
        }
    }

    private static ObjectInputStream createImageInputStream(InputStream in)
        throws IOException {
        // resolveClass rejects any class name outside IMAGE_DATA_CLASSES with
        // InvalidClassException, an IOException that setImageData catches; resolveProxyClass
        // rejects every proxy class.
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc)
                throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!IMAGE_DATA_CLASSES.contains(name)) {
                    throw new InvalidClassException(name, "Unexpected class in image data");
                }
                return super.resolveClass(desc);
            }

            protected Class resolveProxyClass(String[] interfaces)
                throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in image data");
            }
        };
    }

    public boolean isSupportedStyleKey(String key) {
        // Reports every style key as unsupported.
        return false;
    }

    public void attributesCopy(UPresentation p) {
        super.attributesCopy(p);
        // The inherited attributes are copied first; the icon is copied only when the source is
        // another ImagePresentation.
        if (!(p instanceof ImagePresentation)) return;
        this.image = ((ImagePresentation) p).getImage().getIcon();
    }

}
