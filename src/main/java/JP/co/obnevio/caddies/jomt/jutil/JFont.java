/*
 * Holds a font description made of a name, a style string, a point size and underline and
 * strikethrough flags, and converts it to and from a comma-separated text form. decode parses
 * "name,style,size" text and falls back to Dialog, PLAIN, 12 for any part it cannot read; encode
 * writes the same three fields back. The style is kept as text, and isBold and isItalic read it
 * case-insensitively. Each instance also carries an id taken from IdGenerator when it is created,
 * and a uid that stays null until set.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.undo.StateEditable;

import unnamed.IdGenerator;

public class JFont implements Serializable, StateEditable {
    public static final long serialVersionUID = -4435679395649361224L;

    private String uid = null;

    /**
     * Drawn once per instance at construction, even when setId later replaces it.
     */
    private String id = IdGenerator.newId();

    private String fontName;
    private String fontStyle;
    private int fontSize;
    private boolean underlined;
    private boolean struckthrough;

    public JFont(String fontName, String fontStyle, int fontSize, boolean underlined, boolean struckthrough) {

        this.fontName = fontName;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
        this.underlined = underlined;
        this.struckthrough = struckthrough;
    }

    /**
     * Leaves underlined and struckthrough false.
     */
    public JFont(String fontName, String fontStyle, int fontSize) {
        this.fontName = fontName;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
    }

    /**
     * These are the same defaults decode uses for text it cannot parse.
     */
    public JFont() {
        this.fontName = "Dialog";
        this.fontStyle = "PLAIN";
        this.fontSize = 12;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * @return uid 
     */
    public String getUid() {
        return this.uid;
    }

    public String getFontName() {
        return this.fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontStyle() {
        return this.fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isUnderlined() {
        return this.underlined;
    }

    public boolean isStruckthrough() {
        return this.struckthrough;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void setStruckThrough(boolean struckthrough) {
        this.struckthrough = struckthrough;
    }

    public boolean isBold() {
        // The style must be non-null. "bolditalic" in any case counts as bold, and "ITALIC" does
        // not.
        return (fontStyle.equalsIgnoreCase("BOLD") || fontStyle.equalsIgnoreCase("BOLDITALIC")) ? true : false;
    }

    public boolean isItalic() {
        return (fontStyle.equalsIgnoreCase("ITALIC") || fontStyle.equalsIgnoreCase("BOLDITALIC")) ? true : false;
    }

    public static JFont decode(String fontInfo) {
        // Null text or text with no comma gives Dialog, PLAIN, 12. A single comma keeps the name
        // but defaults the style and size, so "Serif,BOLD" gives Serif, PLAIN, 12.
        if (fontInfo == null) {
            return new JFont("Dialog", "PLAIN", 12);
        }
        int comma1st = fontInfo.indexOf(",");
        if (comma1st < 0) {
            return new JFont("Dialog", "PLAIN", 12);
        }
        String fontName = fontInfo.substring(0, comma1st);
        int comma2nd = fontInfo.indexOf(",", comma1st + 1);
        if (comma2nd < 0) {
            return new JFont(fontName, "PLAIN", 12);
        }
        String fontStyle = fontInfo.substring(comma1st + 1, comma2nd);
        // Everything after the second comma is the size, so "Serif,BOLD,14" gives 14, while
        // "Serif,BOLD,14,x" or "Serif,BOLD, 14" fails to parse and falls back to 12.
        String fontsizestr = fontInfo.substring(comma2nd + 1);
        int fontSize = 12;
        try {
            fontSize = Integer.valueOf(fontsizestr);
        } catch (NumberFormatException e) {
            fontSize = 12;
        }
        return new JFont(fontName, fontStyle, fontSize);
    }

    /**
     * Only name, style and size are written, so decode(encode()) yields a font with both flags
     * false; a null name or style is written as the text "null".
     */
    public String encode() {
        return new StringBuffer().append(fontName).append(",").append(fontStyle).append(",").append(String.valueOf(fontSize)).toString();
    }

    public void storeState(Hashtable h) {
    }

    public void restoreState(Hashtable h) {
    }
}
