/*
 * Declares a subsystem presentation: a package presentation split into specification, realization
 * and operation blocks. Specification and realization elements each have add, remove and clear-all
 * methods that mirror the package sub-element ones. addElementsDueToLocation takes either the
 * presentation alone or an explicit Pnt2d as well. The remaining methods expose block separator
 * lines, block widths and heights with their defaults, resize rectangles, rectangles for creating
 * elements in each block, an intersection point, and visibility flags for details and visibility
 * kinds.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.util.List;

import unnamed.ISpecificationBlock;
import unnamed.IRealizationBlock;
import unnamed.IVisibilityHolder;
import unnamed.IOperationBlock;

public interface ISubsystemPresentation
    extends
        IPackagePresentation,
        ISpecificationBlock,
        IRealizationBlock,
        IOperationBlock,
        IVisibilityHolder {
    public List getAllSpecificationElements();

    public void addSpecificationElement(IJomtPresentation ijp);

    public void removeSpecificationElement(IJomtPresentation ijp);

    public void removeAllSpecificationElements();

    public List getAllRealizationElements();

    public void addRealizationElement(IJomtPresentation ijp);

    public void removeRealizationElement(IJomtPresentation ijp);

    public void removeAllRealizationElements();

    public void setVisibilityKindVisibility(boolean flag);

    public boolean getVisibilityKindVisibility();

    public Pnt2d getIntersection();

    public void setIntersection(Pnt2d p);

    public boolean getDetailVisibility();

    public void setDetailVisibility(boolean flag);

    public double getSpecBlockNameWidth();

    public double getRealBlockNameWidth();

    public void addElementsDueToLocation(IJomtPresentation addee);

    /**
     * Overload that takes the location to use alongside the presentation being added.
     */
    public void addElementsDueToLocation(
        Pnt2d addLocation,
        IJomtPresentation addee);

    public double getHeadNameBlockHeight();

    public Line2d getSpecificationBlockLine();

    public Line2d getRealizationBlockLine();

    /**
     * Each operation block dimension has both a default getter and a current getter.
     */
    public double getDefaultOperationBlockWidth();

    public double getOperationBlockWidth();

    public double getDefaultOperationBlockHeight();

    public double getOperationBlockHeight();

    public Pnt2d getOperationBlockLocation();

    public double getMethodMaxWidth();

    /**
     * Takes a raw List; getInternalBlockRect likewise receives a raw List with no declared element
     * type.
     */
    public String getDummyDrawingMethodStr(List ol);

    public List getOperationInfos();

    public Rectangle2d getInternalBlockRect(List aol);

    public int getNumOfStaticOp();

    public Rectangle2d getRectToCreateRealizationElements();

    public Rectangle2d getRectToCreateSpecificationElements();

    public Rectangle2d getSpecificationResizeRect();

    public Rectangle2d getRealizationResizeRect();
}
