package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

/**
 * The figure of an association: a solid line from end A (at the source) to end B (at the
 * target). An end that is an aggregate gets a hollow diamond, a composite a filled one; when
 * only one end is navigable, it gets an arrow. The association's name is written in the box of
 * its name label while that is visible, and each end's name (its role) near the end.
 */
public class AssociationElement extends PathElementBase {

    /** The labels of the name, of end A's role and of end B's role; made on the first refresh. */
    private ActionLabel[] labels;

    public AssociationElement(IAssociationPresentation presentation) {
        super(presentation);
    }

    /**
     * Draws the line and writes the name and the role names where the presentation puts them.
     */
    public void refresh() {
        super.refresh();
        IAssociationPresentation a = getAssociation();
        UAssociationEnd[] ends = {a.getAssociationEndA(), a.getAssociationEndB()};
        if (labels == null) {
            labels = new ActionLabel[] {addLabel(a.getModel()), addLabel(ends[0]),
                addLabel(ends[1])};
        }
        ILabelPresentation name = a.getNamePresentation();
        placeLabel(labels[0], name.getVisibility() ? name.getLabel() : null,
            new Pnt2d(name.getCenterX(), name.getCenterY()));
        Pnt2d[] points = {a.getDefaultRoleAPnt(), a.getDefaultRoleBPnt()};
        for (int i = 0; i < ends.length; i++) {
            placeLabel(labels[i + 1], ends[i] == null ? null : ends[i].getNameString(),
                points[i]);
        }
    }

    private IAssociationPresentation getAssociation() {
        return (IAssociationPresentation) presentation;
    }

    protected int getStartHead() {
        IAssociationPresentation a = getAssociation();
        return getHead(a.getAggregationKindA(), a.isNavigableA() && !a.isNavigableB());
    }

    protected int getEndHead() {
        IAssociationPresentation a = getAssociation();
        return getHead(a.getAggregationKindB(), a.isNavigableB() && !a.isNavigableA());
    }

    private static int getHead(UAggregationKind kind, boolean arrow) {
        if (UAggregationKind.COMPOSITE.equals(kind)) {
            return ShapeView.FILLED_DIAMOND;
        } else if (UAggregationKind.AGGREGATE.equals(kind)) {
            return ShapeView.DIAMOND;
        }
        return arrow ? ShapeView.OPEN_ARROW : ShapeView.NONE;
    }
}
