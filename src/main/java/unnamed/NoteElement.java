package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;

/**
 * The figure of a note: a box with its top right corner folded, and the comment's text in it,
 * line by line from the top left.
 */
public class NoteElement extends RectElementBase {

    /** Size of the folded corner. */
    private static final double FOLD = 10.0;

    private SeparatorLine fold;

    public NoteElement(INotePresentation presentation) {
        super(presentation);
    }

    /**
     * @return the label of a label presentation, else the body of the comment shown
     */
    protected String getText() {
        if (presentation instanceof ILabelPresentation) {
            return ((ILabelPresentation) presentation).getLabel();
        }
        if (presentation.getModel() instanceof UComment) {
            String text = ((UComment) presentation.getModel()).getBody();
            return text == null ? "" : text;
        }
        return "";
    }

    protected Rectangle2d getTextBounds(Rectangle2d r) {
        return new Rectangle2d(r.x + 4.0, r.y + 4.0, Math.max(0.0, r.width - FOLD - 4.0),
            Math.max(0.0, r.height - 8.0));
    }

    /**
     * The body is drawn without its top right corner, which the fold replaces.
     */
    protected void layoutParts(Rectangle2d r) {
        nameLabel.setAlignment(0);
        nameLabel.setVerticalAlignment(0);
        body.setCornerRadius(0.0);
        if (fold == null) {
            fold = addLinePart();
        }
        double right = r.x + r.width;
        placeLine(fold, new double[] {right - FOLD, r.y, right - FOLD, r.y + FOLD, right,
            r.y + FOLD});
    }
}
