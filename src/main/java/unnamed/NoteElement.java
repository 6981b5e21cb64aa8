package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;

import java.util.Arrays;

/**
 * The figure of a note: a box with its top right corner folded, and the comment's text in it,
 * line by line from the top left.
 */
public class NoteElement extends RectElementBase {

    private SeparatorLine fold;

    public NoteElement(INotePresentation presentation) {
        super(presentation);
        // The field the note is edited in keeps the line breaks of its body, which Enter applies
        // as they were; a plain text field turns them into spaces.
        nameLabel.getTextField().getDocument().putProperty("filterNewlines", Boolean.FALSE);
    }

    /**
     * @return the label of a label presentation, else the body of the comment shown, wrapped at
     *     the width of the note's text and cut to the lines its height holds, so that no text
     *     runs past the note's edge; the whole body becomes the text the label is edited from
     */
    protected String getText() {
        if (presentation instanceof ILabelPresentation) {
            return ((ILabelPresentation) presentation).getLabel();
        }
        if (presentation.getModel() instanceof UComment) {
            String text = ((UComment) presentation.getModel()).getBody();
            // The note is edited in place from its whole body, not from the lines it shows.
            nameLabel.setName(text);
            // A comment without a body shows no text, after the label's name has been set to null.
            if (text == null) {
                return "";
            }
            Rectangle2d r = getTextBounds(presentation.getRect());
            // A limit of -1 keeps trailing empty lines, so a body ending in a line break still
            // counts that last line.
            String[] lines = TextMetrics.wrap(nameLabel.getFont(), text, r.width).split("\n", -1);
            // Only whole lines count: a text height of 50 with a line height of 14 gives 3.
            int fit = (int) (r.height / TextMetrics.lineHeight(nameLabel.getFont()));
            // At least one line is kept even when the height holds none, and never more lines than
            // the wrapped text has.
            return String.join("\n", Arrays.copyOf(lines, Math.max(1, Math.min(fit, lines.length))));
        }
        return "";
    }

    protected Rectangle2d getTextBounds(Rectangle2d r) {
        // The text starts a margin in from the left and the top, loses the fold plus a margin on
        // the right and a margin at top and bottom. A note too small for that gets zero, never a
        // negative size.
        double margin = NotePresentation.TEXT_MARGIN;
        return new Rectangle2d(r.x + margin, r.y + margin,
            Math.max(0.0, r.width - NotePresentation.FOLD - margin),
            Math.max(0.0, r.height - 2 * margin));
    }

    /**
     * The body is drawn without its top right corner, which the fold replaces. The text label
     * stays even while the note is empty, so that a double click on a new note writes its text.
     */
    protected void layoutParts(Rectangle2d r) {
        nameLabel.setVisible(true);
        nameLabel.setAlignment(0);
        nameLabel.setVerticalAlignment(0);
        body.setCornerRadius(0.0);
        // The fold line is made on the first layout and only placed again on later ones.
        if (fold == null) {
            fold = addLinePart();
        }
        double side = NotePresentation.FOLD;
        double right = r.x + r.width;
        // Three points: from the top edge, one fold's width left of the right edge, straight down
        // by the fold, then across to the right edge.
        placeLine(fold, new double[] {right - side, r.y, right - side, r.y + side, right,
            r.y + side});
    }
}
