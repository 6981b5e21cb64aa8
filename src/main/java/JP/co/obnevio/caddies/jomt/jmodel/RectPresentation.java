package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Observable;

import unnamed.ColorSpec;
import unnamed.ColorTheme;

/**
 * A presentation with a rectangular body: the location is its top left corner, and it has a
 * width, a height and a body (fill) color.
 *
 * The body color is kept in the style map under "fill.color", as "#rrggbb", where the figures
 * read it.
 */
public class RectPresentation extends JomtPresentation implements IRectPresentation {

    /**
     * Kept fixed so saved files of this class still deserialize.
     */
    public static final long serialVersionUID = 2981357018825034561L;

    /** The smallest width and height a body may be given. */
    public static final double MIN_SIZE = 10.0;

    /** Style key of the body color. */
    private static final String FILL_COLOR_KEY = "fill.color";

    /**
     * A new body is 0 by 0 until it is sized. The setters never clamp to MIN_SIZE; callers consult
     * getMinWidth and getMinHeight.
     */
    public double width = 0.0;

    public double height = 0.0;

    public RectPresentation() {
        super();
    }

    /**
     * The model changed (a name, an entry or a note's text typed in the property view): what the
     * box shows changed, so its figures and the lines that end on it hear of it.
     */
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        // Observable passes this on only if the object is marked changed; otherwise the call
        // reaches no one.
        notifyObservers(arg);
    }

    public void setSize(double width, double height) {
        // Marks the object changed but notifies no one; observers hear of it at the next
        // notifyObservers.
        setChanged();
        this.width = width;
        this.height = height;
    }

    /**
     * The x of the point is the width, the y the height.
     */
    public void setSize(Pnt2d p) {
        setSize(p.getX(), p.getY());
    }

    public void setWidth(double width) {
        setChanged();
        this.width = width;
    }

    /**
     * The string is a decimal number, as written in project files.
     */
    public void setWidth(String str) {
        // Surrounding spaces are trimmed. Text that is not a number throws NumberFormatException.
        setWidth(Double.parseDouble(str.trim()));
    }

    public void setHeight(double height) {
        setChanged();
        this.height = height;
    }

    /**
     * The string is a decimal number, as written in project files.
     */
    public void setHeight(String str) {
        setHeight(Double.parseDouble(str.trim()));
    }

    public double getMinX() {
        return location.x;
    }

    public double getMaxX() {
        return location.x + width;
    }

    public double getMinY() {
        return location.y;
    }

    public double getMaxY() {
        return location.y + height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getMinWidth() {
        return MIN_SIZE;
    }

    public double getMinHeight() {
        return MIN_SIZE;
    }

    public Rectangle2d getRect() {
        // A new rectangle on each call, so changing it does not move the presentation.
        return new Rectangle2d(location.x, location.y, width, height);
    }

    public Rectangle2d getBoundsRect() {
        return getRect();
    }

    /**
     * 0 at the left edge, 1 at the right edge; 0 for a body without width.
     */
    public double getRatioX(double d) {
        if (width == 0.0) {
            return 0.0;
        }
        // For example, with x 100 and width 50, d = 125 gives 0.5. Points outside the body give
        // values below 0 or above 1.
        return (d - location.x) / width;
    }

    /**
     * 0 at the top edge, 1 at the bottom edge; 0 for a body without height.
     */
    public double getRatioY(double d) {
        if (height == 0.0) {
            return 0.0;
        }
        return (d - location.y) / height;
    }

    /**
     * A null color leaves the body color as it is.
     */
    public void setBodyColor(ColorSpec color) {
        if (color == null) {
            return;
        }
        // For example, red 255, green 0, blue 128 is stored as "#ff0080".
        addStyleMap(FILL_COLOR_KEY, toColorString(color));
    }

    /**
     * @return the own body color, or null when the body shows the default color
     */
    public ColorSpec getBodyColor() {
        String value = getStyleMapFromKey(FILL_COLOR_KEY);
        if (value == null) {
            return null;
        }
        // Color.decode reads the "#rrggbb" form; a malformed value throws NumberFormatException. A
        // new ColorTheme is made on each call.
        return new ColorTheme(Color.decode(value));
    }

    /**
     * Drops the own body color, so the body is drawn in the default color of the diagram or of
     * the settings.
     */
    public void setBodyColorWithDefault() {
        removeStyleMap(FILL_COLOR_KEY);
    }

    public double getCenterX() {
        // For example, x 100 and width 50 give a centre at 125.
        return location.x + width / 2.0;
    }

    public double getCenterY() {
        return location.y + height / 2.0;
    }

    /**
     * Writes "#" and the red, green and blue parts as two hex digits each.
     */
    private static String toColorString(ColorSpec color) {
        return "#" + toHex(color.getRed()) + toHex(color.getGreen()) + toHex(color.getBlue());
    }

    private static String toHex(int part) {
        // Only the low 8 bits are kept, so a part never takes more than two digits. A single digit
        // is padded: 5 becomes "05".
        String hex = Integer.toHexString(part & 0xff);
        return hex.length() < 2 ? "0" + hex : hex;
    }

    /**
     * Copies the size as well.
     */
    public void attributesCopy(UPresentation p) {
        super.attributesCopy(p);
        if (!(p instanceof RectPresentation)) {
            return;
        }
        RectPresentation other = (RectPresentation) p;
        width = other.width;
        height = other.height;
    }

    public boolean attributesEqual(UPresentation p) {
        if (!(p instanceof RectPresentation)) {
            return false;
        }
        RectPresentation other = (RectPresentation) p;
        // The sizes are compared as exact doubles.
        return width == other.width && height == other.height && super.attributesEqual(p);
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        // The "rp_" prefix keeps these keys apart from those of subclasses and superclasses.
        h.put("rp_width", Double.valueOf(width));
        h.put("rp_height", Double.valueOf(height));
    }

    public void restoreState(Hashtable h) {
        // A missing key keeps the current size.
        setChanged();
        Object o;
        if ((o = h.get("rp_width")) != null) {
            width = ((Double) o).doubleValue();
        }
        if ((o = h.get("rp_height")) != null) {
            height = ((Double) o).doubleValue();
        }
        super.restoreState(h);
    }
}
