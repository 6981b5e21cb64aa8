/*
 * Declares a package presentation that is a labelled, resizable body block holding other
 * presentations. Sub-elements are added or removed one at a time, or cleared together, as
 * IJomtPresentation instances. The interface also exposes name and stereotype measurements, resize
 * and internal body rectangles, and depth-setting methods that take a related presentation or an
 * index with a raw List.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.util.List;

import unnamed.IResizable;
import unnamed.IBodyBlock;
import unnamed.CompositePresentation;

public interface IPackagePresentation
   extends ILabelPresentation, IResizable, IBodyBlock, CompositePresentation {
   public List getAllSubElements();

   public void addSubElement(IJomtPresentation ijp);

   public void removeSubElement(IJomtPresentation ijp);

   public void removeAllSubElements();

   public String getLabelForDBTest();

   public void setPathVisibility(String s);

   public double getNameAndStereotypeWidth();

   public double getNameAndStereotypeHeight();

   public double getResizeWidth();

   public double getResizeHeight();

   public Rectangle2d getResizeRect();

   public Rectangle2d getInternalBodyBlockRect();

   public List getAllSubSubElements();

   public boolean isWithinBodyName();

   public void setWithinBodyName(boolean flag);

   public void setRelationsDepth(IJomtPresentation ijp);

   public void setIncomingsAndOutgoingsDepth(int index, List dieList);
}
