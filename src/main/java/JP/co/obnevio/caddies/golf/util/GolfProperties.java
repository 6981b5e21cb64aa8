package JP.co.obnevio.caddies.golf.util;

import java.awt.Color;
import java.util.Properties;

import unnamed.ColorSpec;
import unnamed.ColorTheme;

/**
 * Settings held as text, like java.util.Properties, with typed getters and setters. Values are
 * stored as strings: booleans as "true"/"false", numbers in decimal and colors as "#rrggbb".
 * The conversion helpers are also used on values that come from elsewhere, such as the shipped
 * defaults, so a missing value (null) converts to 0, false or no color.
 */
public class GolfProperties extends Properties {

    private static final long serialVersionUID = 1L;

    public GolfProperties() {
        super();
    }

    public boolean getBoolean(String key) {
        // An unset key gives false.
        return toBoolean(getProperty(key));
    }

    public void setBoolean(String key, boolean value) {
        setProperty(key, String.valueOf(value));
    }

    public void setInt(String key, int value) {
        setProperty(key, String.valueOf(value));
    }

    public void setDouble(String key, double value) {
        // String.valueOf may give a form such as "1.0E10", which parseDouble reads back.
        setProperty(key, String.valueOf(value));
    }

    /**
     * Returns the color of a key, or null when the key is not set.
     */
    public ColorSpec getColor(String key) {
        return toColor(getProperty(key));
    }

    /**
     * Converts a decimal text to an int. A missing or malformed value gives 0.
     */
    public int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Surrounding spaces are allowed, so " 12 " gives 12.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Converts a decimal text to a double. A missing or malformed value gives 0.0.
     */
    public double parseDouble(String value) {
        if (value == null) {
            return 0.0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Only "true", in any case, is true; null and any other text are false.
     */
    public boolean toBoolean(String value) {
        // E.g. " TRUE " is true, "yes" is false.
        return value != null && value.trim().equalsIgnoreCase("true");
    }

    /**
     * Converts a color text such as "#ff8000" (or any form Color.decode reads) to a color. A
     * missing or empty value gives null, meaning no color is set.
     */
    public ColorSpec toColor(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        // Unlike the number parsers, a malformed color text is not caught: Color.decode throws
        // NumberFormatException.
        return new ColorTheme(Color.decode(value.trim()));
    }

    /**
     * Returns a color component (0-255) as two hex digits, e.g. 10 gives "0a", so that three
     * of them after "#" make a color text that toColor reads back.
     */
    public static String toHexStringForRGB(int component) {
        // Only the low 8 bits count, so 256 gives "00" and -1 gives "ff".
        String hex = Integer.toHexString(component & 0xff);
        return (hex.length() < 2) ? "0" + hex : hex;
    }
}
