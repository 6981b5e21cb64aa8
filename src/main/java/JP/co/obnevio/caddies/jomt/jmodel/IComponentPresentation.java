/*
 * Declares a classifier presentation that can contain other presentations as sub-elements, with a
 * name visibility toggle and resize sizes and shapes. Depth is set either from a related
 * presentation or from a starting depth plus a raw list of relations already visited.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

import unnamed.CompositePresentation;
import unnamed.DrawableShape;

public interface IComponentPresentation extends IClassifierPresentation,
        CompositePresentation {

    public boolean getNameVisibility();

    public void setNameVisibility(boolean isVisible);

    public List getAllSubElements();

    public void addSubElement(IJomtPresentation subE);

    public void removeAllSubElements();

    public double getResizeWidth();

    public double getResizeHeight();

    public DrawableShape getResizeRect();

    public DrawableShape getInternalBodyBlockRect();

    public void setRelationsDepth(IJomtPresentation presentation);

    public void setIncomingsAndOutgoingsDepth(int depth, List visitedRels);

}
