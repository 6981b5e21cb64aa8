/*
 * Declares the geometry of a rectangular presentation. Size can be set as a width/height pair, as
 * a Pnt2d, or one side at a time from a double or a String. Bounds, centre, minimum size, the
 * Rectangle2d and per-axis ratios can be read back, and the body colour is set explicitly or reset
 * with setBodyColorWithDefault.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import unnamed.ColorSpec;

public interface IRectPresentation extends IJomtPresentation {
    public void setSize(double width, double height);

    public void setSize(Pnt2d p);

    public void setWidth(double width);

    /**
     * String overloads exist for width and height; implementations decide which text they accept.
     */
    public void setWidth(String str);

    public void setHeight(double height);

    public void setHeight(String str);

    public double getMinX();

    public double getMaxX();

    public double getMinY();

    public double getMaxY();

    public double getWidth();

    public double getHeight();

    public double getMinWidth();

    public double getMinHeight();

    public Rectangle2d getRect();

    public double getRatioX(double d);

    public double getRatioY(double d);

    public void setBodyColor(ColorSpec color);

    public ColorSpec getBodyColor();

    public double getCenterX();

    public double getCenterY();

    public void setBodyColorWithDefault();

}
