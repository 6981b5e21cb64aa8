/*
 * Declares a free line presentation set by start and end points, with a body colour, a line type
 * and an arrow style at each end. The line type and arrow styles are int codes.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import unnamed.ColorSpec;

public interface ILinePresentation extends IJomtPresentation {

    public void setBodyColor(ColorSpec color);

    public ColorSpec getBodyColor();

    public void setStartLocation(Pnt2d location);

    public void setEndLocation(Pnt2d location);

    /**
     * The new end location comes first and the start location second.
     */
    public void reSize(Pnt2d endLoc,Pnt2d startLoc);

    public Pnt2d getStartLocation();

    public Pnt2d getEndLocation();

    public void setLineType(int lineType);

    public int getLineType();

    public void setStartArrow(int startArrow);

    public int getStartArrow();

    public void setEndArrow(int endArrow);

    public int getEndArrow();

}
