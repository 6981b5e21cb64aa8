/*
 * Declares an instance presentation that can contain other presentations as sub-elements, with
 * resize sizes and shapes for its body. Depth is set either from a related presentation or from a
 * starting depth plus a raw list of relations already visited.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

import unnamed.CompositePresentation;
import unnamed.DrawableShape;

public interface INodeInstancePresentation extends IInstancePresentation,
        CompositePresentation {

    public String getLabelForDBTest();

    public double getNameWidth();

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
