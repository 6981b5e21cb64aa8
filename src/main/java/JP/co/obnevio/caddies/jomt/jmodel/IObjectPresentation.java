/*
 * Declares the presentation of a UClassifierRole drawn as a labelled object. Icon notation, base,
 * name and active flags each come as a getter and setter pair, alongside the object icon's width
 * and height and the base stereotypes, which are returned as a raw List.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;

import java.util.List;

public interface IObjectPresentation extends ILabelPresentation {
   public UClassifierRole getClassifierRole();

   public String getLabelForDBTest();

   public boolean isIconNotation();

   public void setIconNotation(boolean flag);

   public double getObjectIconWidth();

   public double getObjectIconHeight();

   public boolean getBaseVisibility();

   public void setBaseVisibility(boolean flag);

   public boolean getNameVisibility();

   public void setNameVisibility(boolean flag);

   public boolean getActive();

   public void setActive(boolean flag);

   public List getBaseStereotypes();

   public void notifyRelatedModel();
}
