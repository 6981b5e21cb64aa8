package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;

/**
 * The figure of an image put on a diagram: the image scaled to the box.
 */
public class ImageElement extends RectElementBase {

    private ImageShape picture;

    public ImageElement(IImagePresentation presentation) {
        super(presentation);
    }

    /**
     * An image shows no name.
     */
    protected String getText() {
        return "";
    }

    protected void layoutParts(Rectangle2d r) {
        // The image shape is made once, on the first layout, and reused on later layouts.
        if (picture == null) {
            picture = new ImageShape();
            picture.setSelectable(false);
            addChild(picture, true);
        }
        ImageData data = ((IImagePresentation) presentation).getImage();
        // A presentation without image data leaves the shape without an image, so it draws as an
        // empty box.
        picture.setImage(data == null ? null : data.getImageData());
        picture.setBounds(r);
        picture.setDepth(getDepth() - 2);
        body.setDrawStyle(0);
    }
}
