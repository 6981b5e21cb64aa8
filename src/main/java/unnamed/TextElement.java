package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;

/**
 * The figure of a free text: the text, line by line from the top left, without a frame.
 */
public class TextElement extends RectElementBase {

    public TextElement(ITextPresentation presentation) {
        super(presentation);
    }

    /**
     * The body is not drawn; it only takes the hits.
     */
    protected void layoutParts(Rectangle2d r) {
        body.setDrawStyle(0);
        // Both alignments 0: the text starts at the top left, as the class comment says.
        nameLabel.setAlignment(0);
        nameLabel.setVerticalAlignment(0);
    }
}
