package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;

/**
 * Measures text as the diagrams draw it, without a screen.
 */
public class TextMetrics {

    /** The font labels are measured in when they have none of their own. */
    private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

    /** Anti-aliased, with whole-pixel advances: as the labels draw text. */
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, false);

    /** A graphics, off screen, whose font metrics are those the labels draw text with. */
    private static final Graphics2D GRAPHICS =
        new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    /**
     * @param font the font
     * @param text the text; null counts as empty
     * @return the width of the widest line of the text in the font
     */
    public static double stringWidth(Font font, String text) {
        if (text == null || text.length() == 0) {
            return 0.0;
        }
        double widest = 0.0;
        // The limit -1 keeps trailing empty lines, so "a\n" counts as two lines, the second of
        // width 0.
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            widest = Math.max(widest, font.getStringBounds(lines[i], CONTEXT).getWidth());
        }
        return widest;
    }

    /**
     * @param font the font
     * @param text the text; null counts as empty
     * @return the height of the lines of the text in the font: one line height per line, none
     *         for an empty text
     */
    public static double stringHeight(Font font, String text) {
        // An empty text has no line at all, while "\n" has two.
        if (text == null || text.length() == 0) {
            return 0.0;
        }
        LineMetrics metrics = font.getLineMetrics(text, CONTEXT);
        double lineHeight = metrics.getAscent() + metrics.getDescent() + metrics.getLeading();
        // Every line takes the metrics of the whole text; e.g. a line height of 15 and three lines
        // give 45.
        return lineHeight * text.split("\n", -1).length;
    }

    /**
     * @param font the font
     * @return the height of one line of text in the font as a label draws its lines
     */
    public static int lineHeight(Font font) {
        // A whole number from FontMetrics, which can differ from stringHeight's fractional sum of
        // ascent, descent and leading.
        return GRAPHICS.getFontMetrics(font).getHeight();
    }

    /**
     * Measures the text wrapped to a width as {@link #wrap} wraps it.
     *
     * @param font the font
     * @param text the text; null counts as empty
     * @param width the width the text wraps at
     * @param lineGap the space added between two wrapped lines
     * @return the height of the wrapped lines, none for an empty text
     */
    public static double textHeight(Font font, String text, double width, int lineGap) {
        if (text == null || text.length() == 0) {
            return 0.0;
        }
        int count = wrap(font, text, width).split("\n", -1).length;
        // Gaps only between lines: e.g. 3 lines of height 14 with a gap of 2 give 14 * 3 + 2 * 2 =
        // 46.
        return stringHeight(font, "x") * count + lineGap * (count - 1);
    }

    /**
     * Wraps the text to a width: each line of the text is broken between words (or, for a word
     * wider than the width, between characters) so that no piece is wider than the width.
     *
     * @param font the font
     * @param text the text, not null
     * @param width the width the text wraps at
     * @return the pieces, one a line
     */
    public static String wrap(Font font, String text, double width) {
        StringBuilder wrapped = new StringBuilder();
        String[] lines = text.split("\n", -1);
        for (int l = 0; l < lines.length; l++) {
            StringBuilder current = new StringBuilder();
            for (int i = 0; i < lines[l].length(); i++) {
                current.append(lines[l].charAt(i));
                // A piece of one character is never broken, so the loop always moves on even when
                // a single character is wider than the width.
                if (current.length() > 1 && stringWidth(font, current.toString()) > width) {
                    // Break after the last space of the piece, else before this character.
                    int space = current.lastIndexOf(" ");
                    // A space at index 0 is not used, as it would give an empty line; the space
                    // cut at is dropped from both pieces.
                    int cut = space > 0 ? space : current.length() - 1;
                    wrapped.append(current.substring(0, cut)).append('\n');
                    // The next piece starts with the text after the space, or with the character
                    // that overflowed; e.g. "ab cd" overflowing at 'd' gives "ab" and "cd".
                    current = new StringBuilder(current.substring(space > 0 ? cut + 1 : cut));
                }
            }
            // The text's own breaks are kept; none follows the last line, so the lines count the
            // same as textHeight's split.
            wrapped.append(current).append(l < lines.length - 1 ? "\n" : "");
        }
        return wrapped.toString();
    }

    /**
     * @return the font text is measured in when it has none of its own: Dialog, plain, 12
     */
    public static Font getContext() {
        return DEFAULT_FONT;
    }
}
