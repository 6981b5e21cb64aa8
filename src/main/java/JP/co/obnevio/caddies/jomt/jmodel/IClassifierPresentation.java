/*
 * Declares a label presentation for a classifier box, combining several role interfaces with
 * members for its attribute and operation rows. Which rows show is controlled by visibility flags.
 * There are global switches for all attributes and all operations, per-kind filters added and
 * removed by a visibility String, and flags for stereotypes, constraints, types and initial
 * values. Single features are hidden through a raw list of invisible features. Count and width
 * getters expose the numbers behind the box layout.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

import java.awt.Font;
import java.util.List;

import unnamed.StereotypeHolder;
import unnamed.VisibilityOwner;
import unnamed.ChildContainer;
import unnamed.FilterableOwner;
import unnamed.ClassifierPart;
import unnamed.SubElementOwner;
import unnamed.DepthOwner;
import unnamed.IOperationBlock;

public interface IClassifierPresentation extends ILabelPresentation,
        StereotypeHolder, ChildContainer, VisibilityOwner, FilterableOwner,
        DepthOwner, SubElementOwner, ClassifierPart, IOperationBlock {

    /**
     * @return whether the attribute rows show the stereotypes of the attributes
     */
    public boolean getAttributeStereotypeVisibility();

    /**
     * @return whether the attribute rows show the constraints of the attributes
     */
    public boolean getAttributeConstraintVisibility();

    /**
     * These are the setters for the two documented getters above. Operations get the same pair of
     * setters, but this interface declares no getters for them.
     */
    public void setAttributeStereotypeVisibility(boolean visible);

    public void setAttributeConstraintVisibility(boolean visible);

    public void setOperationStereotypeVisibility(boolean visible);

    public void setOperationConstraintVisibility(boolean visible);

    public boolean isFeatureVisible(UFeature feature);

    public void setFeatureVisibility(UFeature feature, boolean visible);

    public void removeAllInvlisibleFeatures();

    /**
     * setClassNameFont takes the same boolean argument as setClassNameItalic, not a Font. Use
     * setNameFont to pass a Font.
     */
    public void setClassNameItalic(boolean isItalic);

    public void setClassNameFont(boolean isItalic);

    public Font getNameFont();

    public boolean getClassNameItalic();

    public String getLabelForDBTest();

    public void setActive(boolean active);

    public boolean isActive();

    /**
     * Returns a String built from attribute info entries given as an array. The operation form
     * below takes a raw List instead.
     */
    public String getDummyDrawingAttrStr(String[] attrInfos);

    public double getAttrMaxWidth();

    public String getDummyDrawingMethodStr(List operInfos);

    public double getMethodMaxWidth();

    public List getAttributeInfos();

    /**
     * Static members are counted separately from the totals returned by getNumOfAttribute and
     * getNumOfMethod.
     */
    public int getNumOfStaticAttr();

    public int getNumOfStaticOp();

    public int getNumOfAttribute();

    public int getNumOfMethod();

    public List getOperationInfos();

    /**
     * Hidden features are handled as one raw List here, and one feature at a time through
     * isFeatureVisible and setFeatureVisibility.
     */
    public List getInvisibleFeatures();

    public void setInvisibleFeatures(List features);

    public void setAllAttributeVisibility(boolean visible);

    public void setAllOperationVisibility(boolean visible);

    public void setVisibilityKindVisibility(boolean visible);

    public void setAttributeTypeVisibility(boolean visible);

    /**
     * Path visibility is set from a String, unlike the boolean visibility setters around it.
     */
    public void setPathVisibility(String path);

    public void setAttributeInitValueVisibility(boolean visible);

    public boolean getAllAttributeVisibility();

    public boolean getAllOperationVisibility();

    public boolean getVisibilityKindVisibility();

    public boolean getAttributeTypeVisibility();

    public boolean getAttributeInitValueVisibility();

    /**
     * There are eight queries: one per visibility kind (private, protected, public, package) for
     * attributes, and one per kind for operations.
     */
    public boolean isPrivateAttributeVisibility();

    public boolean isPrivateOperationVisibility();

    public boolean isProtectedAttributeVisibility();

    public boolean isProtectedOperationVisibility();

    public boolean isPublicAttributeVisibility();

    public boolean isPublicOperationVisibility();

    public boolean isPackageAttributeVisibility();

    public boolean isPackageOperationVisibility();

    /**
     * Filters are keyed by a visibility String and are added or removed one kind at a time,
     * separately for attributes and for operations.
     */
    public void setAttributeVisibilityFilter(String visibility);

    public void removeAttributeVisibilityFilter(String visibility);

    public void setOperationVisibilityFilter(String visibility);

    public void removeOperationVisibilityFilter(String visibility);

    public double getNameWidth();

    public List getAllSubSubElements(List subElements);

    public boolean isClassNameItalic();

    public void setNameFont(Font font);

    public double getHeightAsIconWithLabel();
}
