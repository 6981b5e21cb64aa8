package JP.co.obnevio.caddies.jomt.jmodel;

import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

/**
 * Free text on a diagram, shown without a model element. The text is the label. With
 * auto-resize on, the size follows the text; with it off, the width stays as set and the text
 * wraps in it, and resizeWithAutoHeight makes the height fit the wrapped lines.
 */
public class TextPresentation extends LabelPresentation implements ITextPresentation {

    public static final long serialVersionUID = 8023664105190723947L;

    public TextPresentation() {
        super();
    }

    /**
     * Sets the text; with auto-resize on, the size is made to fit it.
     */
    public void setText(String text) {
        setLabel(text);
        // Resizing after the label is set lets the size fit the new text.
        resize();
    }

    public String getText() {
        return getLabel();
    }

    /**
     * Keeps the width and sets the height to the lines of the text wrapped in it, plus the
     * margin above and below.
     */
    public void resizeWithAutoHeight() {
        // The text is wrapped in the width less the margin on each side.
        double textWidth = getWidth() - 2 * LABEL_MARGIN;
        double lines = countWrappedLines(getText(), textWidth);
        // Example: three lines with a label height of 15 and a margin of 2 give 49. The height
        // never falls below the minimum height.
        setHeight(Math.max(lines * getDefaultLabelHeight() + 2 * LABEL_MARGIN, getMinHeight()));
    }

    /**
     * Lines of the text when each paragraph is wrapped at word ends within the width; an empty
     * paragraph is one line.
     */
    private int countWrappedLines(String text, double wrapWidth) {
        // The limit of -1 keeps trailing empty paragraphs: "a\n" is two paragraphs and so two
        // lines.
        String[] paragraphs = text.split("\n", -1);
        // With no width to wrap in, each paragraph is one line.
        if (wrapWidth <= 0) {
            return paragraphs.length;
        }
        int lines = 0;
        for (int i = 0; i < paragraphs.length; i++) {
            if (paragraphs[i].length() == 0) {
                lines++;
                continue;
            }
            AttributedString attributed = new AttributedString(paragraphs[i]);
            attributed.addAttribute(TextAttribute.FONT, getFont());
            LineBreakMeasurer measurer =
                new LineBreakMeasurer(attributed.getIterator(), FONT_CONTEXT);
            // Each layout moves the position forward, so the loop ends. Each layout is one line.
            while (measurer.getPosition() < paragraphs[i].length()) {
                measurer.nextLayout((float) wrapWidth);
                lines++;
            }
        }
        return lines;
    }
}
