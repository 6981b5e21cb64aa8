/*
 * Declares how an instance drawn as an object box is queried and configured, extending
 * IInstancePresentation. Most display options come as getter/setter pairs, but
 * getNoValueVisibility has no setter here. getAttributeLinkInfo turns one UAttributeLink into a
 * String[] info array, and two string builders take a String[] info array of that same type.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

public interface IObjectClassPresentation extends IInstancePresentation {
   public String getLabelForDBTest();

   public double getNameWidth();

   public boolean getNoValueVisibility();

   public boolean isIconNotation();

   public void setIconNotation(boolean flag);

   public boolean getClassifierVisibility();

   public void setClassifierVisibility(boolean flag);

   public boolean getNameVisibility();

   public void setNameVisibility(boolean flag);

   public boolean getActive();

   public void setActive(boolean flag);

   public boolean getValueVisibility();

   public void setValueVisibility(boolean flag);

   public String getDummyDrawingAttrLinkStr(String[] infoArray);

   public String getFullSignatureString(String[] infoArray);

   public double getAttrLinkMaxWidth();

   public String getAttrLinkValueString(UAttributeLink AAL);

   public String[] getAttributeLinkInfo(UAttributeLink AAL);

   /**
    * Raw List with no declared element type, so callers must cast whatever they take out of it.
    */
   public List getAttributeLinkInfos();

   public boolean getAllAttributeVisibility();

   public void setAllAttributeVisibility(boolean flag);

   public boolean getNoValueAttributeVisibility();

   public void setNoValueAttributeVisibility(boolean flag);

   public UClassifier getBaseClass();
}
