package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

/**
 * The figure of an association: a solid line from end A (at the source) to end B (at the
 * target). An end that is an aggregate gets a hollow diamond, a composite a filled one; when
 * only one end is navigable, it gets an arrow.
 */
public class AssociationElement extends PathElementBase {

    public AssociationElement(IAssociationPresentation presentation) {
        super(presentation);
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
