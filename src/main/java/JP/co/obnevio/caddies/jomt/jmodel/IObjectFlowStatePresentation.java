/*
 * Extends the simple-state presentation contract with access to the UObjectFlowState model, the
 * object icon's width and height, and getter/setter pairs for base and name visibility.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;

public interface IObjectFlowStatePresentation extends ISimpleStatePresentation {
   public UObjectFlowState getObjectFlowState();

   public double getObjectIconWidth();

   public double getObjectIconHeight();

   public boolean getBaseVisibility();

   public void setBaseVisibility(boolean flag);

   public boolean getNameVisibility();

   public void setNameVisibility(boolean flag);
}
