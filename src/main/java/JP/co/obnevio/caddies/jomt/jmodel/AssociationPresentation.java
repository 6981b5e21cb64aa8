package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The line of an association between the presentations of its two ends: end A (the association's
 * first connection) at the source, end B at the target.
 *
 * Beside each end it keeps labels of its own: the role name (the end's name), the multiplicity,
 * the constraints of the end, and a box of the end's qualifiers, which sits on the border of
 * the end's presentation. Each label lies at a default place near its end, worked out from the
 * line, when it is updated. The association's name may show a small triangle telling in which
 * direction it reads (the name direction); it reads from A to B unless reversed.
 */
public class AssociationPresentation extends BinaryRelationPresentation implements
        IAssociationPresentation {

    public static final long serialVersionUID = 4417925302719383226L;

    /** Role type of end A, for the role constraints. */
    public static final int ROLE_A = 0;

    /** Role type of end B, for the role constraints. */
    public static final int ROLE_B = 1;

    /** How far along the line from its end a label is put. */
    private static final double ALONG = 18.0;

    /** How far to the side of the line a label is put. */
    private static final double ASIDE = 12.0;

    public ILabelPresentation roleAPresentation;

    public ILabelPresentation roleBPresentation;

    public ILabelPresentation multiplicityAPresentation;

    public ILabelPresentation multiplicityBPresentation;

    public IQualifierBoxPresentation qualifierBoxAPresentation;

    public IQualifierBoxPresentation qualifierBoxBPresentation;

    /** The constraint labels of end A, then of end B. */
    public List[] roleConstraintPresentations = {new ArrayList(0), new ArrayList(0)};

    public boolean qualifierBoxATypeVisibility = true;

    public boolean qualifierBoxBTypeVisibility = true;

    public boolean nameDirectionVisible = false;

    /** 0 when the name reads from A to B, 1 when from B to A. */
    public int nameDirectionReverse = 0;

    public AssociationPresentation() {
        super();
    }

    /**
     * An association may be shown by this presentation.
     */
    public boolean isValidModel(UModelElement umodel) {
        // Both checks must pass: the model must be an association, and the superclass must accept
        // it too.
        return umodel instanceof UAssociation && super.isValidModel(umodel);
    }

    // ------------------------------------------------------------------------------------------
    // Ends

    public UAssociationEnd getAssociationEndA() {
        return getEnd(0);
    }

    public UAssociationEnd getAssociationEndB() {
        return getEnd(1);
    }

    private UAssociationEnd getEnd(int i) {
        if (!(model instanceof UAssociation)) {
            return null;
        }
        List ends = ((UAssociation) model).getConnections();
        // This is null when the model is not an association or has too few connections. Callers
        // treat a missing end as having no name, multiplicity, qualifiers or constraints.
        return i < ends.size() ? (UAssociationEnd) ends.get(i) : null;
    }

    public UAggregationKind getAggregationKindA() {
        // A missing end counts as having no aggregation.
        return getAssociationEndA() == null ? UAggregationKind.NONE
            : getAssociationEndA().getAggregation();
    }

    public UAggregationKind getAggregationKindB() {
        return getAssociationEndB() == null ? UAggregationKind.NONE
            : getAssociationEndB().getAggregation();
    }

    public boolean isNavigableA() {
        // A missing end or navigable type gives false.
        return "navigable".equals(getNavigableTypeA());
    }

    public boolean isNavigableB() {
        return "navigable".equals(getNavigableTypeB());
    }

    public String getNavigableTypeA() {
        return getAssociationEndA() == null ? null : getAssociationEndA().getNavigableType();
    }

    public String getNavigableTypeB() {
        return getAssociationEndB() == null ? null : getAssociationEndB().getNavigableType();
    }

    // ------------------------------------------------------------------------------------------
    // Default places

    /*
     * A point near an end of the line: along it from the end, and to its left (side -1) or
     * right (side 1).
     */
    private Pnt2d nearEnd(boolean atSource, double along, double side) {
        // Outer points are preferred, and all points are the fallback. With fewer than two points
        // there is no direction, null is returned, and callers leave labels where they are.
        Pnt2d[] p = getOuterPoints();
        if (p == null) {
            p = getAllPoints();
        }
        if (p == null || p.length < 2) {
            return null;
        }
        Pnt2d end = atSource ? p[0] : p[p.length - 1];
        Pnt2d next = atSource ? p[1] : p[p.length - 2];
        double dx = next.x - end.x;
        double dy = next.y - end.y;
        double len = Math.sqrt(dx * dx + dy * dy);
        // When the first two points coincide there is no direction to offset along, so the end
        // point itself is returned as a fresh point.
        if (len == 0.0) {
            return new Pnt2d(end);
        }
        double ux = dx / len;
        double uy = dy / len;
        // The perpendicular (-uy, ux) scaled by ASIDE and side shifts the point off the line. With
        // a line from (0,0) to (100,0), end A's role lands at (18,-12) and its multiplicity at
        // (18,12).
        return new Pnt2d(end.x + ux * along - uy * ASIDE * side,
            end.y + uy * along + ux * ASIDE * side);
    }

    public Pnt2d getDefaultRoleAPnt() {
        return nearEnd(true, ALONG, -1.0);
    }

    public Pnt2d getDefaultRoleBPnt() {
        // Side 1 here runs opposite to side 1 at end A, because the direction is taken from the
        // target backwards. On the line from (0,0) to (100,0) role B lands at (82,-12), on the
        // same side as role A at (18,-12).
        return nearEnd(false, ALONG, 1.0);
    }

    public Pnt2d getDefaultMultiplicityAPnt() {
        return nearEnd(true, ALONG, 1.0);
    }

    public Pnt2d getDefaultMultiplicityBPnt() {
        // Side -1 at end B puts the multiplicity opposite its role. On the line from (0,0) to
        // (100,0) it lands at (82,12).
        return nearEnd(false, ALONG, -1.0);
    }

    /**
     * @param roleType ROLE_A or ROLE_B
     * @return where the first constraint of the end goes: further along the line than its role
     */
    public Pnt2d getDefaultRoleConstraintPnt(int roleType) {
        // This is twice ALONG, 36 from the end, and on the same side as the end's role label, so
        // the constraints start past the role.
        return nearEnd(roleType == ROLE_A, 2 * ALONG, roleType == ROLE_A ? -1.0 : 1.0);
    }

    /*
     * Centres a label on a point, when there is one.
     */
    private static void centre(ILabelPresentation label, Pnt2d p) {
        if (p != null) {
            // The point is the label's centre, so half the size is taken off to get the top left.
            // A null point leaves the label where it was.
            label.setLocation(new Pnt2d(p.x - label.getWidth() / 2.0,
                p.y - label.getHeight() / 2.0));
        }
    }

    // ------------------------------------------------------------------------------------------
    // Roles and multiplicities

    public ILabelPresentation getRoleAPresentation() {
        return roleAPresentation;
    }

    public void setRoleAPresentation(ILabelPresentation presentation) {
        setChanged();
        roleAPresentation = part(presentation);
    }

    public ILabelPresentation getRoleBPresentation() {
        return roleBPresentation;
    }

    public void setRoleBPresentation(ILabelPresentation presentation) {
        setChanged();
        roleBPresentation = part(presentation);
    }

    public ILabelPresentation getMultiplicityAPresentation() {
        return multiplicityAPresentation;
    }

    public void setMultiplicityAPresentation(ILabelPresentation presentation) {
        setChanged();
        multiplicityAPresentation = part(presentation);
    }

    public ILabelPresentation getMultiplicityBPresentation() {
        return multiplicityBPresentation;
    }

    public void setMultiplicityBPresentation(ILabelPresentation presentation) {
        setChanged();
        multiplicityBPresentation = part(presentation);
    }

    /*
     * Makes a label a part of this presentation.
     */
    private ILabelPresentation part(ILabelPresentation label) {
        if (label != null) {
            // The label is made a part of this presentation, and null passes through unchanged so
            // that a setter can clear its label.
            label.setCompositeParent(this);
        }
        return label;
    }

    /**
     * Gives the role label of end A the end's name and puts it at its default place.
     */
    public void updateRoleAPresentation() {
        updateLabel(roleAPresentation, getRoleName(getAssociationEndA()), getDefaultRoleAPnt());
    }

    public void updateRoleBPresentation() {
        updateLabel(roleBPresentation, getRoleName(getAssociationEndB()), getDefaultRoleBPnt());
    }

    /**
     * Gives the multiplicity label of end A the end's multiplicity and puts it at its place.
     */
    public void updateMultiplicityA() {
        updateLabel(multiplicityAPresentation, getMultiplicityString(getAssociationEndA()),
            getDefaultMultiplicityAPnt());
    }

    public void updateMultiplicityB() {
        updateLabel(multiplicityBPresentation, getMultiplicityString(getAssociationEndB()),
            getDefaultMultiplicityBPnt());
    }

    private void updateLabel(ILabelPresentation label, String text, Pnt2d place) {
        // An end without a label is skipped, and setChanged is only called when a label is
        // actually changed.
        if (label == null) {
            return;
        }
        setChanged();
        label.setLabel(text);
        label.resize();
        centre(label, place);
    }

    private static String getRoleName(UAssociationEnd end) {
        String name = end == null ? null : end.getNameString();
        return name == null ? "" : name;
    }

    /**
     * The ranges of the end's multiplicity separated by commas: "1", "0..1", "*", "1..*".
     */
    private static String getMultiplicityString(UAssociationEnd end) {
        UMultiplicity m = end == null ? null : end.getMultiplicity();
        // A missing end or multiplicity gives an empty label, never null.
        if (m == null) {
            return "";
        }
        StringBuffer s = new StringBuffer();
        List ranges = m.getMultiplicityRanges();
        for (int i = 0; i < ranges.size(); i++) {
            UMultiplicityRange r = (UMultiplicityRange) ranges.get(i);
            // Ranges whose lower bound is UNDEFINED are left out entirely, with no comma for them.
            // An upper bound of -1 is unbounded and shown as "*", and 0 to unbounded shows as a
            // bare "*". For example, ranges 0..1, 3..3 and 5..unbounded give "0..1,3,5..*".
            if (r.lower == UMultiplicityRange.UNDEFINED) {
                continue;
            }
            if (s.length() > 0) {
                s.append(',');
            }
            String upper = r.upper == -1 ? "*" : String.valueOf(r.upper);
            if (r.lower == r.upper) {
                s.append(r.lower);
            } else if (r.lower == 0 && r.upper == -1) {
                s.append('*');
            } else {
                s.append(r.lower).append("..").append(upper);
            }
        }
        return s.toString();
    }

    /**
     * The labels of the ends follow the line whenever the points are made again.
     */
    public void updatePoints() {
        super.updatePoints();
        // While resizing is suppressed only the line's points change, and every end label keeps
        // its place and text.
        if (suppressResize) {
            return;
        }
        updateRoleAPresentation();
        updateRoleBPresentation();
        updateMultiplicityA();
        updateMultiplicityB();
        updateQualifierBoxAPresentation();
        updateQualifierBoxBPresentation();
        // Constraints go last and in ascending order, so each label is resized before the next one
        // stacks beneath it using that height.
        for (int type = ROLE_A; type <= ROLE_B; type++) {
            for (int i = 0; i < roleConstraintPresentations[type].size(); i++) {
                updateRoleConstraintPresentation(type, i);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Qualifiers

    public IQualifierBoxPresentation getQualifierBoxAPresentation() {
        return qualifierBoxAPresentation;
    }

    public void setQualifierBoxAPresentation(IQualifierBoxPresentation presentation) {
        setChanged();
        qualifierBoxAPresentation = (IQualifierBoxPresentation) part(presentation);
    }

    public IQualifierBoxPresentation getQualifierBoxBPresentation() {
        return qualifierBoxBPresentation;
    }

    public void setQualifierBoxBPresentation(IQualifierBoxPresentation presentation) {
        setChanged();
        qualifierBoxBPresentation = (IQualifierBoxPresentation) part(presentation);
    }

    /**
     * @return the qualifier box of end A while the end has qualifiers, else null
     */
    public IQualifierBoxPresentation getSimpleQualifierBoxAPresentation() {
        return hasQualifierA() ? qualifierBoxAPresentation : null;
    }

    public IQualifierBoxPresentation getSimpleQualifierBoxBPresentation() {
        return hasQualifierB() ? qualifierBoxBPresentation : null;
    }

    public boolean hasQualifierA() {
        // An end with an empty qualifier list counts as having none, and its box is then hidden
        // from getSimpleQualifierBox callers.
        return getAssociationEndA() != null && !getAssociationEndA().getQualifiers().isEmpty();
    }

    public boolean hasQualifierB() {
        return getAssociationEndB() != null && !getAssociationEndB().getQualifiers().isEmpty();
    }

    /**
     * Gives the box of end A the end's qualifiers, one a line, its size, and puts it where the
     * line meets end A's presentation.
     */
    public void updateQualifierBoxAPresentation() {
        updateQualifierBox(qualifierBoxAPresentation, getAssociationEndA(), true);
    }

    public void updateQualifierBoxBPresentation() {
        updateQualifierBox(qualifierBoxBPresentation, getAssociationEndB(), false);
    }

    private void updateQualifierBox(IQualifierBoxPresentation box, UAssociationEnd end,
            boolean atSource) {
        if (box == null) {
            return;
        }
        setChanged();
        StringBuffer text = new StringBuffer();
        // An end that is missing gives an empty box text. The qualifiers are joined by newlines,
        // with none after the last.
        List qualifiers = end == null ? new ArrayList() : end.getQualifiers();
        for (int i = 0; i < qualifiers.size(); i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(getFullQualifierLabel((UAttribute) qualifiers.get(i), end));
        }
        box.setLabel(text.toString());
        box.setSize(atSource ? getDefaultQualifierBoxAWidth() : getDefaultQualifierBoxBWidth(),
            atSource ? getDefaultQualifierBoxAHeight() : getDefaultQualifierBoxBHeight());
        // The place is worked out from the same default size as the box, so the box is centred on
        // that end point. If the line has fewer than two points, the box keeps its old place.
        Pnt2d loc = atSource ? getQualifierBoxALocation() : getQualifierBoxBLocation();
        if (loc != null) {
            box.setLocation(loc);
        }
    }

    /**
     * @return the top left of the box of end A: centred where the line meets the end's
     *     presentation
     */
    public Pnt2d getQualifierBoxALocation() {
        return boxLocation(true, getDefaultQualifierBoxAWidth(), getDefaultQualifierBoxAHeight());
    }

    public Pnt2d getQualifierBoxBLocation() {
        return boxLocation(false, getDefaultQualifierBoxBWidth(), getDefaultQualifierBoxBHeight());
    }

    private Pnt2d boxLocation(boolean atSource, double w, double h) {
        // With no distance along the line and no sideways offset this is the end point of the line
        // itself.
        Pnt2d p = nearEnd(atSource, 0.0, 0.0);
        return p == null ? null : new Pnt2d(p.x - w / 2.0, p.y - h / 2.0);
    }

    public double getDefaultQualifierBoxAWidth() {
        return qualifierBoxAPresentation == null ? 0.0
            : qualifierBoxAPresentation.getDefaultWidth();
    }

    public double getDefaultQualifierBoxBWidth() {
        return qualifierBoxBPresentation == null ? 0.0
            : qualifierBoxBPresentation.getDefaultWidth();
    }

    public double getDefaultQualifierBoxAHeight() {
        return qualifierBoxAPresentation == null ? 0.0
            : qualifierBoxAPresentation.getDefaultHeight();
    }

    public double getDefaultQualifierBoxBHeight() {
        return qualifierBoxBPresentation == null ? 0.0
            : qualifierBoxBPresentation.getDefaultHeight();
    }

    public void setQualifierBoxATypeVisibility(boolean visible) {
        setChanged();
        qualifierBoxATypeVisibility = visible;
    }

    public void setQualifierBoxBTypeVisibility(boolean visible) {
        setChanged();
        qualifierBoxBTypeVisibility = visible;
    }

    public boolean getQualifierBoxATypeVisibility() {
        return qualifierBoxATypeVisibility;
    }

    public boolean getQualifierBoxBTypeVisibility() {
        return qualifierBoxBTypeVisibility;
    }

    /**
     * Sets whether the box of the given end shows the qualifiers' types.
     */
    public void setQualifierTypeVisibility(boolean visible, UAssociationEnd associationEnd) {
        // Ends are matched by identity, and an end of no connection here changes neither setting.
        if (associationEnd == getAssociationEndA()) {
            setQualifierBoxATypeVisibility(visible);
        } else if (associationEnd == getAssociationEndB()) {
            setQualifierBoxBTypeVisibility(visible);
        }
    }

    public boolean getQualifierTypeVisibility(UAssociationEnd associationEnd) {
        // Any end that is not end B, including null or an end of another association, gets end A's
        // setting.
        return associationEnd == getAssociationEndB() ? qualifierBoxBTypeVisibility
            : qualifierBoxATypeVisibility;
    }

    /**
     * @return the qualifier as "name : Type"
     */
    public String getFullQualifierName(UAttribute attribute, UAssociationEnd end) {
        String name = attribute.getNameString() == null ? "" : attribute.getNameString();
        // A qualifier with no type, or a type with no name, shows its name alone, with no " : ".
        if (attribute.getType() == null || attribute.getType().getNameString() == null) {
            return name;
        }
        return name + " : " + attribute.getType().getNameString();
    }

    /**
     * @return the qualifier as its box shows it: with its type while the box shows types
     */
    public String getFullQualifierLabel(UAttribute attribute, UAssociationEnd end) {
        // Without types only the name is shown, and a missing name shows as an empty string.
        if (getQualifierTypeVisibility(end)) {
            return getFullQualifierName(attribute, end);
        }
        return attribute.getNameString() == null ? "" : attribute.getNameString();
    }

    // ------------------------------------------------------------------------------------------
    // Name direction

    public boolean getNameDirectionVisible() {
        return nameDirectionVisible;
    }

    public void setNameDirectionVisible(boolean visible) {
        setChanged();
        nameDirectionVisible = visible;
    }

    public int getNameDirectionReverse() {
        return nameDirectionReverse;
    }

    /**
     * @param reverse 1 when the name reads from B to A, 0 when from A to B
     */
    public void setNameDirectionReverse(int reverse) {
        setChanged();
        // Any value other than 1 is stored as 0, so the field only ever holds 0 or 1 through this
        // setter.
        nameDirectionReverse = reverse == 1 ? 1 : 0;
    }

    /**
     * @param reverse "1" or "true" when the name reads from B to A, as written in project files
     */
    public void setNameDirectionReverse(String reverse) {
        // Surrounding blanks are ignored. A null or empty value, or anything but "1" or "true" in
        // any case, reads from A to B.
        String s = reverse == null ? "" : reverse.trim();
        setNameDirectionReverse("1".equals(s) || "true".equalsIgnoreCase(s) ? 1 : 0);
    }

    // ------------------------------------------------------------------------------------------
    // Role constraints

    public List getRoleConstraintPresentations(int roleType) {
        // roleType must be ROLE_A or ROLE_B, otherwise the array index throws.
        return roleConstraintPresentations[roleType];
    }

    public void setRoleConstraintPresentations(int roleType, List presentations) {
        setChanged();
        // The list is copied, so later changes to the caller's list do not reach this
        // presentation. The loop makes each label a part of this one, and a null list throws
        // NullPointerException.
        roleConstraintPresentations[roleType] = new ArrayList(presentations);
        for (int i = 0; i < presentations.size(); i++) {
            part((ILabelPresentation) presentations.get(i));
        }
    }

    public ILabelPresentation getRoleConstraintPresentation(int roleType, int order) {
        // An order outside the end's list throws IndexOutOfBoundsException.
        return (ILabelPresentation) roleConstraintPresentations[roleType].get(order);
    }

    public void addRoleConstraintPresentation(int roleType, ILabelPresentation presentation) {
        setChanged();
        roleConstraintPresentations[roleType].add(part(presentation));
    }

    public void setRoleConstraintPresentation(int roleType, int order,
            ILabelPresentation presentation) {
        setChanged();
        roleConstraintPresentations[roleType].set(order, part(presentation));
    }

    /**
     * Gives constraint label number order of the end its constraint in braces and puts it under
     * the ones before it, from the end's default constraint place.
     */
    public void updateRoleConstraintPresentation(int roleType, int order) {
        List labels = roleConstraintPresentations[roleType];
        UAssociationEnd end = roleType == ROLE_A ? getAssociationEndA() : getAssociationEndB();
        // This does nothing when there is no label or no constraint at this order, so the two
        // lists may differ in length.
        if (order < 0 || order >= labels.size() || end == null
                || order >= end.getConstraints().size()) {
            return;
        }
        setChanged();
        ILabelPresentation label = (ILabelPresentation) labels.get(order);
        String text = ((UConstraint) end.getConstraints().get(order)).getNameString();
        // A constraint without a name still shows as "{}".
        label.setLabel("{" + (text == null ? "" : text) + "}");
        label.resize();
        Pnt2d p = getDefaultRoleConstraintPnt(roleType);
        if (p != null) {
            double below = 0.0;
            // Each label is stacked below the heights of those before it. For example, order 2
            // after labels 14 and 16 high is centred 30 below the default constraint point.
            for (int i = 0; i < order; i++) {
                below += ((ILabelPresentation) labels.get(i)).getHeight();
            }
            centre(label, new Pnt2d(p.x, p.y + below));
        }
    }

    // ------------------------------------------------------------------------------------------
    // State

    public void storeState(Hashtable h) {
        h.put("as_roleA", nullable(roleAPresentation));
        h.put("as_roleB", nullable(roleBPresentation));
        h.put("as_multiplicityA", nullable(multiplicityAPresentation));
        h.put("as_multiplicityB", nullable(multiplicityBPresentation));
        h.put("as_qualifierA", nullable(qualifierBoxAPresentation));
        h.put("as_qualifierB", nullable(qualifierBoxBPresentation));
        // The constraint lists are copied, so labels added after storing do not change the stored
        // state.
        h.put("as_constraintsA", new ArrayList(roleConstraintPresentations[ROLE_A]));
        h.put("as_constraintsB", new ArrayList(roleConstraintPresentations[ROLE_B]));
        h.put("as_qualifierTypeA", Boolean.valueOf(qualifierBoxATypeVisibility));
        h.put("as_qualifierTypeB", Boolean.valueOf(qualifierBoxBTypeVisibility));
        h.put("as_nameDirectionVisible", Boolean.valueOf(nameDirectionVisible));
        h.put("as_nameDirectionReverse", Integer.valueOf(nameDirectionReverse));
        // This class's keys all begin with "as_", and the superclass stores its own state after
        // them.
        super.storeState(h);
    }

    public void restoreState(Hashtable h) {
        setChanged();
        // Only keys that are present are restored, and every other field keeps its current value.
        if (h.containsKey("as_roleA")) {
            roleAPresentation = (ILabelPresentation) unmark(h.get("as_roleA"));
        }
        if (h.containsKey("as_roleB")) {
            roleBPresentation = (ILabelPresentation) unmark(h.get("as_roleB"));
        }
        if (h.containsKey("as_multiplicityA")) {
            multiplicityAPresentation = (ILabelPresentation) unmark(h.get("as_multiplicityA"));
        }
        if (h.containsKey("as_multiplicityB")) {
            multiplicityBPresentation = (ILabelPresentation) unmark(h.get("as_multiplicityB"));
        }
        if (h.containsKey("as_qualifierA")) {
            qualifierBoxAPresentation = (IQualifierBoxPresentation) unmark(h.get("as_qualifierA"));
        }
        if (h.containsKey("as_qualifierB")) {
            qualifierBoxBPresentation = (IQualifierBoxPresentation) unmark(h.get("as_qualifierB"));
        }
        if (h.containsKey("as_constraintsA")) {
            // The stored list is copied, so later adds here leave the stored state unchanged.
            roleConstraintPresentations[ROLE_A] = new ArrayList((List) h.get("as_constraintsA"));
        }
        if (h.containsKey("as_constraintsB")) {
            roleConstraintPresentations[ROLE_B] = new ArrayList((List) h.get("as_constraintsB"));
        }
        if (h.containsKey("as_qualifierTypeA")) {
            qualifierBoxATypeVisibility = ((Boolean) h.get("as_qualifierTypeA")).booleanValue();
        }
        if (h.containsKey("as_qualifierTypeB")) {
            qualifierBoxBTypeVisibility = ((Boolean) h.get("as_qualifierTypeB")).booleanValue();
        }
        if (h.containsKey("as_nameDirectionVisible")) {
            nameDirectionVisible = ((Boolean) h.get("as_nameDirectionVisible")).booleanValue();
        }
        if (h.containsKey("as_nameDirectionReverse")) {
            nameDirectionReverse = ((Integer) h.get("as_nameDirectionReverse")).intValue();
        }
        super.restoreState(h);
    }

    public Object clone() {
        AssociationPresentation c = (AssociationPresentation) super.clone();
        // The copy gets fresh lists, so labels added to either one never show up in the other's
        // lists.
        c.roleConstraintPresentations = new List[] {new ArrayList(0), new ArrayList(0)};
        // The copy has constraint labels of its own, copies of this one's, as a path's are.
        for (int type = ROLE_A; type <= ROLE_B; type++) {
            for (int i = 0; i < roleConstraintPresentations[type].size(); i++) {
                c.roleConstraintPresentations[type].add(c.part((ILabelPresentation)
                    ((LabelPresentation) roleConstraintPresentations[type].get(i)).clone()));
            }
        }
        return c;
    }
}
