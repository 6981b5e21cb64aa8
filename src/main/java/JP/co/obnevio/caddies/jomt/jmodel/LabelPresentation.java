/*
 * Keeps a text label's content, font, visibility and auto-resize flag, and works out the box size
 * the label needs. Every measurement goes through one font render context and the AWT font built
 * from the stored JFont: getTextWidth and countLines give the text width and line count,
 * updateLabelFontHeight caches the line height, and getDefaultWidth and getDefaultHeight add the
 * stereotype rows and the margins. resize applies that size when auto-resize is on. Setters mark
 * the presentation changed first, and setJFont measures the new line height before it resizes.
 * storeState and restoreState put the fields into a shared undo table under "lp_" keys and take
 * them back, each level of the hierarchy handling its own keys.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Font;
import java.awt.MediaTracker;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import unnamed.AppContext;
import unnamed.TextMetrics;

/**
 * A rectangle that shows a text label, one or more lines, in its font. With auto-resize on (the
 * default) its size follows the label: the widest line and the number of lines, plus a margin,
 * with the stereotype lines of the model above the name.
 */
public class LabelPresentation extends RectPresentation implements ILabelPresentation {

    public static final long serialVersionUID = -7302546721498903328L;

    /** Space between the text and each edge of the label. */
    public static final double LABEL_MARGIN = 4.0;

    /** Extension property that holds the first alias, shown as the ID. */
    public static final String ALIAS1_KEY = "jude.multi_language.alias1";

    /** Text measured without a screen: anti-aliased, with whole-pixel advances, as it is drawn. */
    protected static final FontRenderContext FONT_CONTEXT =
        new FontRenderContext(null, true, false);

    /** The label; lines are separated by "\n". */
    public String label = "";

    /** When set, the size follows the label on every resize. */
    public boolean doAutoResize = true;

    /** Whether the label is shown at all. */
    public boolean visibility = true;

    /** The font; null means the default font (Dialog, plain, 12). */
    public JFont font = null;

    /** Height of one line in the font, kept up to date by updateLabelFontHeight. */
    public double labelFontHeight = 0.0;

    public LabelPresentation() {
        super();
    }

    public String getLabel() {
        return label;
    }

    /**
     * A null label is kept as "". The size is not changed here; resize does that.
     */
    public void setLabel(String label) {
        setChanged();
        // Callers never have to check label for null, since every method here splits or compares
        // it directly.
        this.label = (label == null) ? "" : label;
    }

    /**
     * Sets the label from its form in project files, where a line break is written as a backslash
     * and "n", and a backslash as two backslashes.
     */
    public void setEncodeLabel(String label) {
        // A null encoded label clears the text just as setLabel(null) does.
        if (label == null) {
            setLabel(null);
            return;
        }
        // Decoding example: the six characters a, backslash, n, b, backslash, backslash give "a",
        // a line break, "b" and one backslash.
        StringBuffer buf = new StringBuffer(label.length());
        for (int i = 0; i < label.length(); i++) {
            char c = label.charAt(i);
            // A backslash in the last place, or before any other character, is kept as it stands,
            // e.g. a backslash followed by t stays two characters.
            if (c == '\\' && i + 1 < label.length()) {
                char next = label.charAt(i + 1);
                if (next == 'n') {
                    buf.append('\n');
                    // Skips the second character of the pair so that it is not appended again.
                    i++;
                    continue;
                } else if (next == '\\') {
                    buf.append('\\');
                    i++;
                    continue;
                }
            }
            buf.append(c);
        }
        setLabel(buf.toString());
    }

    public boolean getAutoResize() {
        return doAutoResize;
    }

    public void setAutoResize(boolean isAuto) {
        setChanged();
        doAutoResize = isAuto;
    }

    public boolean getVisibility() {
        return visibility;
    }

    public void setVisibility(boolean isVisible) {
        setChanged();
        visibility = isVisible;
    }

    public Font getFont() {
        return getUsedFont("LabelPresentation");
    }

    /**
     * The font the text is drawn in: the font set on the presentation, else the default font.
     * Every kind of presentation answers getFont with this, naming itself; the kinds share one
     * default font, so the name only tells which kind asks.
     *
     * @param kind the simple class name of the kind of presentation asking
     * @return the font
     */
    public Font getUsedFont(String kind) {
        // A new Font is built on every call, from the default JFont when no font is set.
        JFont f = (font == null) ? new JFont() : font;
        // Underline and strikethrough, as StyleUtil stores them, are drawn with the text.
        Map attributes = new HashMap();
        if (f.isUnderlined()) {
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if (f.isStruckthrough()) {
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        // With neither underline nor strikethrough set, the map is empty and the derived font has
        // only name, style and size.
        return new Font(f.getFontName(), toAwtStyle(f), f.getFontSize()).deriveFont(attributes);
    }

    public void setFont(Font awtFont) {
        // Goes through setJFont so that the line height is measured again and the box is resized.
        setJFont(new JFont(awtFont.getName(), toStyleName(awtFont.getStyle()), awtFont.getSize()));
    }

    /**
     * A box that sizes itself fits the text in the new font.
     */
    public void setJFont(JFont jFont) {
        setChanged();
        font = jFont;
        // This must come before resize: getDefaultHeight reads the cached line height, which would
        // still hold the old font's value.
        updateLabelFontHeight();
        resize();
    }

    /**
     * Clears the styles, the font that was set with them (StyleUtil.setFont) too.
     */
    public void clearStyleMap() {
        super.clearStyleMap();
        // The default font now applies; the height is measured again, but the box is not resized
        // here.
        font = null;
        updateLabelFontHeight();
    }

    /**
     * Measures one line of the current font again, after the font changed.
     */
    public void updateLabelFontHeight() {
        // The sum is the distance from one line to the next, e.g. ascent 12, descent 3 and leading
        // 1 give a line height of 16.
        LineMetrics metrics = getFont().getLineMetrics("Mg", FONT_CONTEXT);
        labelFontHeight = metrics.getAscent() + metrics.getDescent() + metrics.getLeading();
    }

    /**
     * @return the height of one line of the label
     */
    public double getDefaultLabelHeight() {
        // A height of 0 means it was never measured, so the first use measures it.
        if (labelFontHeight <= 0.0) {
            updateLabelFontHeight();
        }
        return labelFontHeight;
    }

    /**
     * @return the width of the widest line of the label, rounded up
     */
    public int getDefaultLabelWidth() {
        // Rounds up so that the text is never clipped, e.g. 57.2 becomes 58.
        return (int) Math.ceil(getTextWidth(getLabel()));
    }

    /**
     * The widest line, stereotype rows included, plus the margin on both sides, never below the
     * minimum width.
     */
    public double getDefaultWidth() {
        // Example: label 58 wide, widest stereotype row 70, gives 70 + 2 * 4 = 78, unless
        // getMinWidth is larger.
        double text = Math.max(getDefaultLabelWidth(), getStereotypesWidth());
        return Math.max(text + 2 * LABEL_MARGIN, getMinWidth());
    }

    /**
     * The stereotype lines and the label lines plus the margin above and below, never below the
     * minimum height.
     */
    public double getDefaultHeight() {
        // Example: two stereotypes, a line height of 16 and the label "a\nb" give 2 * 16 + 2 * 16
        // + 8 = 72.
        double text = getStereotypesHeight() + countLines(getLabel()) * getDefaultLabelHeight();
        return Math.max(text + 2 * LABEL_MARGIN, getMinHeight());
    }

    /**
     * With auto-resize on, the size is set to the default size of the label. With it off the
     * size stays as the user made it. Nothing happens while resizing is suppressed.
     */
    public void resize() {
        if (suppressResize) {
            return;
        }
        // With auto-resize off the size is left alone, even when the text no longer fits.
        if (doAutoResize) {
            setSize(getDefaultWidth(), getDefaultHeight());
        }
    }

    /**
     * One line per stereotype of the model while stereotypes are shown; 0 otherwise.
     */
    public double getStereotypesHeight() {
        // Hidden stereotypes, a missing model or a null stereotype list all count as no rows.
        if (!stereotypeVisibility || model == null || model.getStereotypes() == null) {
            return 0.0;
        }
        // Every stereotype takes exactly one line, however long its name is.
        return model.getStereotypes().size() * getDefaultLabelHeight();
    }

    /**
     * @return the width of the widest stereotype row («name») while stereotypes are shown; 0
     *     otherwise
     */
    public double getStereotypesWidth() {
        if (!stereotypeVisibility || model == null || model.getStereotypes() == null) {
            return 0.0;
        }
        double max = 0.0;
        List stereotypes = model.getStereotypes();
        for (int i = 0; i < stereotypes.size(); i++) {
            // Each row is the name between guillemets, measured with TextMetrics rather than with
            // getTextWidth, so any line breaks in a name are not split out.
            max = Math.max(max, TextMetrics.stringWidth(getFont(),
                "\u00ab" + ((UStereotype) stereotypes.get(i)).getNameString() + "\u00bb"));
        }
        return max;
    }

    /**
     * @return the stereotype the element is shown with: the first stereotype of the model, or
     *     null
     */
    public UStereotype getStereotypeModel() {
        return (model == null) ? null : model.getStereotype();
    }

    /**
     * @return the name of the stereotype the element is shown with (getStereotypeModel), or null
     */
    public String getStereotypeString() {
        UStereotype stereotype = getStereotypeModel();
        return (stereotype == null) ? null : stereotype.getNameString();
    }

    /**
     * Tells whether the element can be drawn as its custom icon (notation 2): custom icons are
     * supported (the setting jude.costumize_icon.support), one is chosen for the element (the
     * extension property "icon.id", the path of its image file) and its image can be read.
     */
    public boolean isValidCustomIcon() {
        // The image is loaded again on every call, as are the width and height below.
        return getCustomIcon() != null;
    }

    /**
     * @return the width of the custom icon's image, 0 without a valid custom icon
     */
    public double getCustomIconWidth() {
        ImageIcon icon = getCustomIcon();
        return (icon == null) ? 0.0 : icon.getIconWidth();
    }

    /**
     * @return the height of the custom icon's image, 0 without a valid custom icon
     */
    public double getCustomIconHeight() {
        ImageIcon icon = getCustomIcon();
        return (icon == null) ? 0.0 : icon.getIconHeight();
    }

    /*
     * The image of the custom icon chosen for the element, or null when custom icons are not
     * supported, none is chosen or its image file cannot be read.
     */
    private ImageIcon getCustomIcon() {
        // The setting is read on every call, so the answer follows it as soon as it changes.
        if (!AppContext.properties.getBooleanWithDefault("jude.costumize_icon.support")) {
            return null;
        }
        String path = getExtensionProperty("icon.id");
        if (path == null) {
            return null;
        }
        // ImageIcon waits for the file to load; a missing or unreadable file ends in a status
        // other than COMPLETE, and the result is then null.
        ImageIcon icon = new ImageIcon(path);
        return (icon.getImageLoadStatus() == MediaTracker.COMPLETE) ? icon : null;
    }

    /**
     * @return the ID shown with the name: the first alias of this presentation, or ""
     */
    public String getAliasName() {
        // A missing alias property gives "", so callers never get null.
        String alias = getExtensionProperty(ALIAS1_KEY);
        return (alias == null) ? "" : alias;
    }

    /**
     * Width of the ID text in the label's font.
     */
    public double getIDWidth() {
        // An empty ID has a width of 0 from getTextWidth.
        return getTextWidth(getAliasName());
    }

    /**
     * Height of the ID text in the label's font; 0 without an ID.
     */
    public double getIDHeight() {
        String id = getAliasName();
        // Unlike countLines, which counts "" as one line, an empty ID takes no height.
        if (id.length() == 0) {
            return 0.0;
        }
        return countLines(id) * getDefaultLabelHeight();
    }

    /**
     * Where the in-place editor of the label opens: at the label's location.
     */
    public Pnt2d getLabelEditerLocation() {
        return getLocation();
    }

    /*
     * A plain label has no outer limit when resized, and may shrink down to its minimum size;
     * kinds inside containers or lanes narrow these down.
     */

    public double getMaxResizeRightWidth() {
        return Double.MAX_VALUE;
    }

    public double getMaxResizeDownHeight() {
        return Double.MAX_VALUE;
    }

    public double getMaxResizeLeftWidth() {
        return Double.MAX_VALUE;
    }

    public double getMaxResizeUpHeight() {
        return Double.MAX_VALUE;
    }

    /**
     * Resizing in any direction stops at the minimum size, as the four methods here return.
     */
    public double getMinResizeLeftWidth() {
        return getMinWidth();
    }

    public double getMinResizeUpHeight() {
        return getMinHeight();
    }

    public double getMinResizeRightWidth() {
        return getMinWidth();
    }

    public double getMinResizeDownHeight() {
        return getMinHeight();
    }

    /**
     * Width of the widest line of a text in the label's font.
     */
    protected double getTextWidth(String text) {
        // Null and empty text both have a width of 0, and no font is built for them.
        if (text == null || text.length() == 0) {
            return 0.0;
        }
        Font f = getFont();
        double widest = 0.0;
        // The limit -1 keeps trailing empty strings, so "a\n" counts as two lines, "a" and "".
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            // Logical bounds in the shared context, the same context used when the line height is
            // measured.
            double w = f.getStringBounds(lines[i], FONT_CONTEXT).getWidth();
            if (w > widest) {
                widest = w;
            }
        }
        return widest;
    }

    /**
     * Number of lines of a text; an empty text is one (empty) line.
     */
    protected static int countLines(String text) {
        if (text == null) {
            return 1;
        }
        // "" gives one empty line, and "a\n\n" gives three.
        return text.split("\n", -1).length;
    }

    private static int toAwtStyle(JFont f) {
        // The style bits are combined, so bold and italic together give BOLD | ITALIC.
        int style = Font.PLAIN;
        if (f.isBold()) {
            style |= Font.BOLD;
        }
        if (f.isItalic()) {
            style |= Font.ITALIC;
        }
        return style;
    }

    /**
     * The style names JFont understands: PLAIN, BOLD, ITALIC and BOLDITALIC.
     */
    private static String toStyleName(int style) {
        // Each style bit is tested on its own; any other bits in style are ignored.
        boolean bold = (style & Font.BOLD) != 0;
        boolean italic = (style & Font.ITALIC) != 0;
        if (bold && italic) {
            return "BOLDITALIC";
        } else if (bold) {
            return "BOLD";
        } else if (italic) {
            return "ITALIC";
        }
        return "PLAIN";
    }

    /**
     * Copies the label and how it is shown as well.
     */
    public void attributesCopy(UPresentation p) {
        // The inherited attributes are copied first; a presentation of another kind passes on only
        // those.
        super.attributesCopy(p);
        if (!(p instanceof LabelPresentation)) {
            return;
        }
        LabelPresentation other = (LabelPresentation) p;
        label = other.label;
        doAutoResize = other.doAutoResize;
        visibility = other.visibility;
        stereotypeVisibility = other.stereotypeVisibility;
        font = other.font;
        // The cached line height travels with the font, so the copy does not need to measure it
        // again.
        labelFontHeight = other.labelFontHeight;
    }

    public boolean attributesEqual(UPresentation p) {
        if (!(p instanceof LabelPresentation)) {
            return false;
        }
        LabelPresentation other = (LabelPresentation) p;
        // Fonts are compared as built from getFont, so a presentation with no font set equals one
        // whose set font builds the same AWT font; the inherited check comes last and runs only if
        // the rest match.
        return label.equals(other.label) && doAutoResize == other.doAutoResize
            && visibility == other.visibility
            && stereotypeVisibility == other.stereotypeVisibility
            && getFont().equals(other.getFont()) && super.attributesEqual(p);
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("lp_label", label);
        h.put("lp_doAutoResize", Boolean.valueOf(doAutoResize));
        h.put("lp_visibility", Boolean.valueOf(visibility));
        h.put("lp_stereotypeVisibility", Boolean.valueOf(stereotypeVisibility));
        // The font goes in through nullable and comes back through unmark, and restore tests this
        // key with containsKey rather than for a non-null value, as it does for the keys above.
        h.put("lp_font", nullable(font));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        Object o;
        // A missing key leaves its field as it is, so a table that holds only some keys restores
        // only those.
        if ((o = h.get("lp_label")) != null) {
            label = (String) o;
        }
        if ((o = h.get("lp_doAutoResize")) != null) {
            doAutoResize = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("lp_visibility")) != null) {
            visibility = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("lp_stereotypeVisibility")) != null) {
            stereotypeVisibility = ((Boolean) o).booleanValue();
        }
        if (h.containsKey("lp_font")) {
            font = (JFont) unmark(h.get("lp_font"));
            // The restored font may differ, so its line height is measured again; the box is not
            // resized here.
            updateLabelFontHeight();
        }
        // The superclass restores its own keys after these fields are set.
        super.restoreState(h);
    }
}
