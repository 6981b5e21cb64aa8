/*
 * Declares a path presentation that links a source presentation to a target presentation, with one
 * endpoint on each. Each endpoint can be set from an x, y pair or a Pnt2d. It can be read back as
 * separate X and Y values or as a Pnt2d. A right-angle constraint flag is held next to
 * updatePointsForRightAngle.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

public interface IBinaryRelationPresentation extends IPathPresentation {

    public void setSourcePresentation(IUPresentation presentation);

    public IUPresentation getSourcePresentation();

    public void setTargetPresentation(IUPresentation presentation);

    public IUPresentation getTargetPresentation();

    public void setSourceEnd(double x, double y);

    public void setSourceEnd(Pnt2d pt);

    public void setTargetEnd(double x, double y);

    public void setTargetEnd(Pnt2d pt);

    public double getSourceEndX();

    public double getSourceEndY();

    public double getTargetEndX();

    public double getTargetEndY();

    public boolean isSelfRelation();

    public void updatePointsForRightAngle();

    public Pnt2d getSourceEndPnt();

    public Pnt2d getTargetEndPnt();

    /**
     * These return the bounds of the source and target sides as Rectangle2d values.
     */
    public Rectangle2d getSourceRect();

    public Rectangle2d getTargetRect();

    public void setRightAngleConstraint(boolean constraint);

    public boolean isRightAngleConstraint();

}
