/*
 * Declares how a binary association line is drawn. It builds on the source and target path of
 * IBinaryRelationPresentation and adds decorations at each end. Most members come in A and B
 * pairs, one for each end returned by getAssociationEndA and getAssociationEndB: aggregation kind,
 * navigability, role label, multiplicity label, qualifier box and that box's default size and
 * location. Role, multiplicity and qualifier each have a getter, a setter that takes a
 * presentation, and an update method with no arguments. Role constraints are instead addressed by
 * an int role type and an int order.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import java.util.List;

public interface IAssociationPresentation extends IBinaryRelationPresentation {

    /**
     * Aggregation kind is exposed per end, with no setter in this interface.
     */
    public UAggregationKind  getAggregationKindA();
    public UAggregationKind  getAggregationKindB();
    
    public boolean isNavigableA();

    public boolean isNavigableB();

    /**
     * The simple qualifier box getters have no setter or update method, unlike
     * getQualifierBoxAPresentation below.
     */
    public IQualifierBoxPresentation getSimpleQualifierBoxAPresentation();

    public IQualifierBoxPresentation getSimpleQualifierBoxBPresentation();

    public IQualifierBoxPresentation getQualifierBoxAPresentation();

    public void setQualifierBoxAPresentation(
            IQualifierBoxPresentation presentation);

    public void updateQualifierBoxAPresentation();

    public IQualifierBoxPresentation getQualifierBoxBPresentation();

    public void setQualifierBoxBPresentation(
            IQualifierBoxPresentation presentation);

    public void updateQualifierBoxBPresentation();

    public UAssociationEnd getAssociationEndA();

    public UAssociationEnd getAssociationEndB();

    public void updateRoleAPresentation();

    public Pnt2d getDefaultRoleAPnt();

    public Pnt2d getDefaultRoleBPnt();

    public Pnt2d getDefaultMultiplicityAPnt();

    public Pnt2d getDefaultMultiplicityBPnt();

    public void updateRoleBPresentation();

    public ILabelPresentation getRoleAPresentation();

    public void setRoleAPresentation(ILabelPresentation presentation);

    public ILabelPresentation getRoleBPresentation();

    public void setRoleBPresentation(ILabelPresentation presentation);

    public ILabelPresentation getMultiplicityAPresentation();

    public void setMultiplicityAPresentation(ILabelPresentation presentation);

    public void updateMultiplicityA();

    public void updateMultiplicityB();

    public ILabelPresentation getMultiplicityBPresentation();

    public void setMultiplicityBPresentation(ILabelPresentation presentation);

    public boolean getNameDirectionVisible();

    public void setNameDirectionVisible(boolean visible);

    public int getNameDirectionReverse();

    /**
     * The reverse value is an int; the String overload below takes the same setting as text.
     */
    public void setNameDirectionReverse(int reverse);

    public void setNameDirectionReverse(String reverse);

    /**
     * Both qualifier text methods take the qualifier attribute together with the association end
     * passed alongside it.
     */
    public String getFullQualifierName(UAttribute attribute, UAssociationEnd end);

    public String getFullQualifierLabel(UAttribute attribute, UAssociationEnd end);

    public Pnt2d getQualifierBoxALocation();

    public Pnt2d getQualifierBoxBLocation();

    public double getDefaultQualifierBoxAWidth();

    public double getDefaultQualifierBoxBWidth();

    public double getDefaultQualifierBoxAHeight();

    public double getDefaultQualifierBoxBHeight();

    public boolean hasQualifierA();

    public boolean hasQualifierB();

    public void setQualifierBoxATypeVisibility(boolean visible);

    public void setQualifierBoxBTypeVisibility(boolean visible);

    /**
     * These forms choose the side by an association end argument rather than by the A or B method
     * name.
     */
    public void setQualifierTypeVisibility(boolean visible,
            UAssociationEnd associationEnd);

    public boolean getQualifierTypeVisibility(UAssociationEnd associationEnd);

    public boolean getQualifierBoxATypeVisibility();

    public boolean getQualifierBoxBTypeVisibility();

    /**
     * The role type is an int code, and the same code selects the group in every role constraint
     * method below.
     */
    public Pnt2d getDefaultRoleConstraintPnt(int roleType);

    /**
     * The role type and order together address a single constraint label. The raw List pair below
     * reads or sets all labels of one role type at once.
     */
    public ILabelPresentation getRoleConstraintPresentation(int roleType,
            int order);

    public void addRoleConstraintPresentation(int roleType,
            ILabelPresentation presentation);

    public void setRoleConstraintPresentation(int roleType, int order,
            ILabelPresentation presentation);

    public void updateRoleConstraintPresentation(int roleType, int order);

    public List getRoleConstraintPresentations(int roleType);

    public void setRoleConstraintPresentations(int roleType, List presentations);

    /**
     * Navigability is also given per end as a String, next to the boolean isNavigableA and
     * isNavigableB.
     */
    public String getNavigableTypeA();

    public String getNavigableTypeB();

}
