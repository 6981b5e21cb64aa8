package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Small helpers on strings and lists used by the model and the settings, and the text form of
 * colors.
 */
public class StringUtil {

    /**
     * Returns a new list holding the same elements in the same order. The elements themselves are
     * shared, not copied; the stored states of the model entities rely on this.
     *
     * @param list the list to copy
     * @return the copy
     */
    public static List copyList(List list) {
        // Adding to or removing from the copy leaves the original list as it was.
        return new ArrayList(list);
    }

    /**
     * Returns a new map holding the same entries; keys and values are shared, not copied, as for
     * copyList.
     *
     * @param map the map to copy
     * @return the copy
     */
    public static Map copyMap(Map map) {
        return new HashMap(map);
    }

    /**
     * Returns the name of the type of an object: its class name without the package. Two model
     * elements of the same kind have equal type names.
     *
     * @param obj the object, may be null
     * @return the type name, or null for a null object
     */
    public static String getTypeName(Object obj) {
        // A null object has no type, and a null name never equals another type name.
        if (obj == null) {
            return null;
        }
        String name = obj.getClass().getName();
        // With no package, lastIndexOf gives -1 and the whole name stays. "a.b.C" gives "C", and a
        // nested class keeps its "Outer$Inner" form.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Splits a list written as words separated by white space, as list values are written in
     * the resources and settings. For example, "a b  c" gives {"a", "b", "c"}; an empty or blank
     * string gives an empty array.
     *
     * @param str the list
     * @return the words
     */
    public static String[] split(String str) {
        // These are the same white-space characters StringTokenizer uses by default.
        return split(str, " \t\n\r\f");
    }

    /**
     * Splits a string at any of the given delimiter characters. Empty parts are dropped, so
     * "a,,b" split at "," gives {"a", "b"}.
     *
     * @param str the string
     * @param delimiters the delimiter characters
     * @return the parts
     */
    public static String[] split(String str, String delimiters) {
        // A null string throws NullPointerException here.
        StringTokenizer tokenizer = new StringTokenizer(str, delimiters);
        // countTokens sizes the array exactly before any token is taken.
        String[] parts = new String[tokenizer.countTokens()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = tokenizer.nextToken();
        }
        return parts;
    }

    /**
     * Trims the white space around a text the user typed, such as the name or path of a
     * hyperlink; null stays null.
     *
     * @param str the text
     * @return the trimmed text, or null
     */
    public static String normalize(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * Reads a color written as "#rrggbb" (as formatColor writes it, and as the style map keeps
     * colors), for example "#ff0000" for red.
     *
     * @param str the color text
     * @return the color, or null when the text is no such color
     */
    public static java.awt.Color parseColor(String str) {
        // Exactly six hex digits must follow '#', with blanks around allowed. "#fff" and "ff0000"
        // give null, so decode never sees text it cannot read.
        if (str == null || !str.trim().matches("#[0-9a-fA-F]{6}")) {
            return null;
        }
        return java.awt.Color.decode(str.trim());
    }

    /**
     * Writes a color as "#rrggbb" in lower case, the form parseColor reads.
     *
     * @param color the color
     * @return the text
     */
    public static String formatColor(ColorSpec color) {
        // Each part is two digits, zero-padded: red 255, green 0, blue 5 gives "#ff0005".
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
}
