package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;

import java.util.ArrayList;
import java.util.List;

/**
 * The figure of an association: a solid line from end A (at the source) to end B (at the
 * target). An end that is an aggregate gets a hollow diamond, a composite a filled one; when
 * only one end is navigable, it gets an arrow. The association's name is written in the box of
 * its name label while that is visible (with the name direction mark while that is shown), and
 * each end's name (its role) and multiplicity near the end, on either side of the line. The
 * constraints are written where their labels are: the association's in braces under the middle
 * of the line while they are shown, those of an end near the end.
 */
public class AssociationElement extends PathElementBase {

    /** The labels of the name, of end A's role and of end B's role; made on the first refresh. */
    private ActionLabel[] nameLabels;

    /**
     * The labels of end A's and end B's multiplicities, made with them; a double click edits one
     * in place as the end's multiplicity (its key "multiplicity", see DiagramView.stopEditing).
     */
    private ActionLabel[] multiplicityLabels;

    /**
     * The labels drawing the constraints, made as the presentation gets constraint labels. Left
     * without an initial value: the base constructor draws the figure before this class's fields
     * would be set.
     */
    private List constraintTexts;

    public AssociationElement(IAssociationPresentation presentation) {
        super(presentation);
    }

    /**
     * Draws the line, and writes the name, the role names and the constraints where the
     * presentation puts them.
     */
    public void refresh() {
        super.refresh();
        IAssociationPresentation a = getAssociation();
        // Either end may be null; its role and multiplicity labels then get no text.
        UAssociationEnd[] roles = {a.getAssociationEndA(), a.getAssociationEndB()};
        // The labels are made once; later refreshes only place them again, keeping the order name,
        // end A, end B.
        if (nameLabels == null) {
            nameLabels = new ActionLabel[] {addLabel(a.getModel()), addLabel(roles[0]),
                addLabel(roles[1])};
            multiplicityLabels = new ActionLabel[] {addLabel(roles[0]), addLabel(roles[1])};
            ((NodeUserData) multiplicityLabels[0].getUserData()).setRole("multiplicity");
            ((NodeUserData) multiplicityLabels[1].getUserData()).setRole("multiplicity");
        }
        ILabelPresentation name = a.getNamePresentation();
        Pnt2d[] points = {a.getDefaultRoleAPnt(), a.getDefaultRoleBPnt()};
        // A hidden name label gets null text, and so no direction mark.
        String text = name.getVisibility() ? name.getLabel() : null;
        if (text != null && text.length() > 0 && a.getNameDirectionVisible()
                && points[0] != null && points[1] != null) {
            // The name direction mark points from end A toward end B, the other way once reversed;
            // an association without a name gets none.
            boolean right = (points[1].x >= points[0].x) == (a.getNameDirectionReverse() == 0);
            text = right ? text + " \u25b6" : "\u25c0 " + text;
        }
        placeLabel(nameLabels[0], text, new Pnt2d(name.getCenterX(), name.getCenterY()));
        // The name kept apart from the shown text carries no direction mark.
        nameLabels[0].setName(name.getLabel());
        Pnt2d[] places = {a.getDefaultMultiplicityAPnt(), a.getDefaultMultiplicityBPnt()};
        for (int i = 0; i < roles.length; i++) {
            placeLabel(nameLabels[i + 1], roles[i] == null ? null : roles[i].getNameString(),
                points[i]);
            UMultiplicity m = roles[i] == null ? null : roles[i].getMultiplicity();
            // An end without a multiplicity gets no multiplicity text.
            placeLabel(multiplicityLabels[i], m == null ? null : UMultiplicityRange.toRangeString(
                (UMultiplicityRange[]) m.getMultiplicityRanges().toArray(new UMultiplicityRange[0])),
                places[i]);
        }
        List labels = new ArrayList();
        List texts = new ArrayList();
        List constraints = new ArrayList();
        // The association's own constraints are collected only while shown; those of the ends are
        // always collected.
        List own = a.getConstraintVisibility() ? a.getConstraintPresentations() : null;
        for (int i = 0; own != null && i < own.size(); i++) {
            labels.add(own.get(i));
            texts.add("{" + ((ILabelPresentation) own.get(i)).getLabel() + "}");
            // The i-th label pairs with the element's i-th constraint; it is null where the model
            // has fewer constraints than labels.
            constraints.add(constraintAt(a.getModel(), i));
        }
        // roles[role] works only while ROLE_A and ROLE_B are 0 and 1.
        for (int role = AssociationPresentation.ROLE_A; role <= AssociationPresentation.ROLE_B;
                role++) {
            List ends = a.getRoleConstraintPresentations(role);
            for (int i = 0; i < ends.size(); i++) {
                labels.add(ends.get(i));
                texts.add(((ILabelPresentation) ends.get(i)).getLabel());
                constraints.add(constraintAt(roles[role], i));
            }
        }
        // The three lists are parallel: an entry at the same index in each belongs to one
        // constraint.
        layoutConstraints(labels, texts, constraints);
    }

    /*
     * The element's constraint at the index, or null when it has none there (yet).
     */
    private static UConstraint constraintAt(UModelElement element, int index) {
        List constraints = element == null ? null : element.getConstraints();
        // Null when there is no element, no constraint list, or the index is past its end.
        return constraints == null || index >= constraints.size() ? null
            : (UConstraint) constraints.get(index);
    }

    /*
     * Writes each text centred on its label presentation, in the font color of the
     * presentation's style, with as many labels as there are texts. A double click edits a
     * text in place as its constraint's name (ModifyName).
     */
    private void layoutConstraints(List labels, List texts, List constraints) {
        if (constraintTexts == null) {
            constraintTexts = new ArrayList();
        }
        // Surplus labels are removed from the end first, then missing ones are added, so the count
        // always matches the texts.
        while (constraintTexts.size() > texts.size()) {
            removeChild((ActionLabel) constraintTexts.remove(constraintTexts.size() - 1));
        }
        while (constraintTexts.size() < texts.size()) {
            ActionLabel text = AppContext.figureFactory.createLabel(
                new NodeUserData(getUserData()));
            text.setAlignment(1);
            text.setFlags(64);
            addChild(text);
            constraintTexts.add(text);
        }
        for (int i = 0; i < texts.size(); i++) {
            ActionLabel text = (ActionLabel) constraintTexts.get(i);
            ILabelPresentation label = (ILabelPresentation) labels.get(i);
            UConstraint constraint = (UConstraint) constraints.get(i);
            String shown = (String) texts.get(i);
            if (constraint != null) {
                // Drawn anew once the constraint is renamed.
                constraint.addObserver(this);
                // A constraint found in the model is shown as its current name in braces,
                // replacing the label's own text.
                shown = "{" + constraint.getNameString() + "}";
            }
            text.setText(shown);
            ((NodeUserData) text.getUserData()).setElement(constraint);
            // Only a text backed by a model constraint can be edited.
            text.setEditable(constraint != null);
            text.setName(constraint == null ? null : constraint.getNameString());
            text.setFontColor(getColor());
            // The text is 4 wider than the string and centred on its label: a label at x 100, 60
            // wide, has its centre at 130; a string 40 wide gives w 44, set at x 108.
            double w = TextMetrics.stringWidth(text.getFont(), shown) + 4.0;
            double cx = label.getLocation().x + label.getWidth() / 2.0;
            text.setBounds(cx - w / 2.0, label.getLocation().y, w, 15.0);
            text.setDepth(getDepth() - 2);
        }
    }

    private IAssociationPresentation getAssociation() {
        return (IAssociationPresentation) presentation;
    }

    protected int getStartHead() {
        IAssociationPresentation a = getAssociation();
        // The arrow appears only when this end alone is navigable; both or neither navigable gives
        // none.
        return getHead(a.getAggregationKindA(), a.isNavigableA() && !a.isNavigableB());
    }

    protected int getEndHead() {
        IAssociationPresentation a = getAssociation();
        return getHead(a.getAggregationKindB(), a.isNavigableB() && !a.isNavigableA());
    }

    private static int getHead(UAggregationKind kind, boolean arrow) {
        // A diamond wins over the arrow: an aggregate end that alone is navigable still gets its
        // diamond.
        if (UAggregationKind.COMPOSITE.equals(kind)) {
            return ShapeView.FILLED_DIAMOND;
        } else if (UAggregationKind.AGGREGATE.equals(kind)) {
            return ShapeView.DIAMOND;
        }
        return arrow ? ShapeView.OPEN_ARROW : ShapeView.NONE;
    }
}
