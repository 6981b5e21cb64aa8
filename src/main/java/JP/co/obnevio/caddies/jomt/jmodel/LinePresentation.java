package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Color;
import java.util.Hashtable;

import unnamed.ColorSpec;
import unnamed.ColorTheme;

/**
 * A free straight line on a diagram, from a start point to an end point. The location is the
 * start point.
 *
 * Its color, line type and arrowheads are kept in the style map, where the figures read them:
 * "line.color" as "#rrggbb"; "line.type" as "line", "dash1" or "dash2" (types 0, 1, 2);
 * "line.arrow.type" as "noarrow", "startarrow", "endarrow" or "botharrow" (an arrow value of 0 is
 * no head, any other a head).
 */
public class LinePresentation extends JomtPresentation implements ILinePresentation {

    public static final long serialVersionUID = -4179936601857321455L;

    private static final String LINE_COLOR_KEY = "line.color";

    private static final String LINE_TYPE_KEY = "line.type";

    private static final String ARROW_TYPE_KEY = "line.arrow.type";

    /** Line type names, indexed by line type. */
    private static final String[] LINE_TYPES = {"line", "dash1", "dash2"};

    public Pnt2d startLocation = new Pnt2d();

    public Pnt2d endLocation = new Pnt2d();

    public LinePresentation() {
        super();
    }

    /**
     * A null color leaves the line color as it is.
     */
    public void setBodyColor(ColorSpec color) {
        if (color == null) {
            return;
        }
        // Red 255, green 8, blue 0 is stored as "#ff0800".
        addStyleMap(LINE_COLOR_KEY, "#" + toHex(color.getRed()) + toHex(color.getGreen())
            + toHex(color.getBlue()));
    }

    /**
     * @return the own line color, or null when the default color is used
     */
    public ColorSpec getBodyColor() {
        String value = getStyleMapFromKey(LINE_COLOR_KEY);
        if (value == null) {
            return null;
        }
        // Color.decode reads the "#rrggbb" form that setBodyColor writes.
        return new ColorTheme(Color.decode(value));
    }

    private static String toHex(int part) {
        // Only the low 8 bits are kept, padded to two digits, so 8 becomes "08".
        String hex = Integer.toHexString(part & 0xff);
        return hex.length() < 2 ? "0" + hex : hex;
    }

    /**
     * The location follows the start point.
     */
    public void setStartLocation(Pnt2d location) {
        setChanged();
        startLocation = new Pnt2d(location);
        // Each point gets its own copy, so changing one later does not move the other.
        this.location = new Pnt2d(location);
    }

    public void setEndLocation(Pnt2d location) {
        setChanged();
        endLocation = new Pnt2d(location);
    }

    public void reSize(Pnt2d endLoc, Pnt2d startLoc) {
        setStartLocation(startLoc);
        setEndLocation(endLoc);
    }

    public Pnt2d getStartLocation() {
        return new Pnt2d(startLocation);
    }

    public Pnt2d getEndLocation() {
        return new Pnt2d(endLocation);
    }

    /**
     * Setting the location moves the whole line, so the start point lands there.
     */
    public void setLocation(Pnt2d location) {
        // The vector runs from the start point to the new location. A start of (10, 10) and a
        // location of (30, 40) move both ends by (20, 30).
        move(new Vec2d(startLocation, location));
    }

    public void move(Vec2d vec) {
        // Both points shift by the same vector, so the line keeps its length and direction.
        super.move(vec);
        startLocation.add(vec);
        endLocation.add(vec);
    }

    /**
     * A type outside 0 to 2 is drawn as a plain line.
     */
    public void setLineType(int lineType) {
        String name = (lineType >= 0 && lineType < LINE_TYPES.length)
            ? LINE_TYPES[lineType] : LINE_TYPES[0];
        addStyleMap(LINE_TYPE_KEY, name);
    }

    public int getLineType() {
        String name = getValueStringWithAuto(LINE_TYPE_KEY);
        for (int i = 0; i < LINE_TYPES.length; i++) {
            if (LINE_TYPES[i].equals(name)) {
                return i;
            }
        }
        // A name that is missing or unknown reads as a plain line (type 0).
        return 0;
    }

    public void setStartArrow(int startArrow) {
        // Keeps the head at the other end as it is, since both heads share one style entry.
        setArrows(startArrow != 0, getEndArrow() != 0);
    }

    /**
     * @return 1 with a head at the start, else 0
     */
    public int getStartArrow() {
        String type = getValueStringWithAuto(ARROW_TYPE_KEY);
        return ("startarrow".equals(type) || "botharrow".equals(type)) ? 1 : 0;
    }

    public void setEndArrow(int endArrow) {
        setArrows(getStartArrow() != 0, endArrow != 0);
    }

    /**
     * @return 1 with a head at the end, else 0
     */
    public int getEndArrow() {
        String type = getValueStringWithAuto(ARROW_TYPE_KEY);
        return ("endarrow".equals(type) || "botharrow".equals(type)) ? 1 : 0;
    }

    private void setArrows(boolean start, boolean end) {
        String type;
        if (start && end) {
            type = "botharrow";
        } else if (start) {
            type = "startarrow";
        } else if (end) {
            type = "endarrow";
        } else {
            type = "noarrow";
        }
        addStyleMap(ARROW_TYPE_KEY, type);
    }

    /**
     * The rectangle spanned by the two points.
     */
    public Rectangle2d getBoundsRect() {
        double x = Math.min(startLocation.x, endLocation.x);
        double y = Math.min(startLocation.y, endLocation.y);
        // Uses the minimum and the absolute difference, so the rectangle is the same whichever way
        // the line points.
        return new Rectangle2d(x, y, Math.abs(endLocation.x - startLocation.x),
            Math.abs(endLocation.y - startLocation.y));
    }

    /**
     * Copies both points as well.
     */
    public void attributesCopy(UPresentation p) {
        super.attributesCopy(p);
        if (!(p instanceof LinePresentation)) {
            return;
        }
        LinePresentation other = (LinePresentation) p;
        startLocation = new Pnt2d(other.startLocation);
        endLocation = new Pnt2d(other.endLocation);
    }

    public boolean attributesEqual(UPresentation p) {
        if (!(p instanceof LinePresentation)) {
            return false;
        }
        LinePresentation other = (LinePresentation) p;
        return startLocation.equals(other.startLocation) && endLocation.equals(other.endLocation)
            && super.attributesEqual(p);
    }

    /**
     * The copy has its own points.
     */
    public Object clone() {
        LinePresentation c = (LinePresentation) super.clone();
        // Gives the copy its own points, so moving the copy does not move this line.
        c.startLocation = new Pnt2d(startLocation);
        c.endLocation = new Pnt2d(endLocation);
        return c;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("ln_startLocation", new Pnt2d(startLocation));
        h.put("ln_endLocation", new Pnt2d(endLocation));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        Object o;
        if ((o = h.get("ln_startLocation")) != null) {
            // Takes copies, so the stored state and this line never share a point.
            startLocation = new Pnt2d((Pnt2d) o);
        }
        if ((o = h.get("ln_endLocation")) != null) {
            endLocation = new Pnt2d((Pnt2d) o);
        }
        super.restoreState(h);
    }
}
