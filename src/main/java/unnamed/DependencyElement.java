package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * The figure of a dependency: a dashed line from the client (the target) with an open arrow at
 * the supplier (the source). The dependency's name is written in the box of its name label while
 * that is visible.
 */
public class DependencyElement extends PathElementBase {

    /**
     * The label drawing the name, made on the first refresh. Left without an initial value: the
     * base constructor draws the figure before this class's fields would be set.
     */
    private ActionLabel nameLabel;

    public DependencyElement(IDependencyPresentation presentation) {
        super(presentation);
    }

    /**
     * Draws the line, and writes the name where the presentation's name label is.
     */
    public void refresh() {
        super.refresh();
        if (nameLabel == null) {
            nameLabel = addLabel(presentation.getModel());
        }
        ILabelPresentation name = ((IDependencyPresentation) presentation).getNamePresentation();
        placeLabel(nameLabel, name.getVisibility() ? name.getLabel() : null,
            new Pnt2d(name.getCenterX(), name.getCenterY()));
    }

    protected boolean isDashed() {
        return true;
    }

    protected int getStartHead() {
        return ShapeView.OPEN_ARROW;
    }

    /**
     * @return the stereotype of the dependency while its line shows stereotypes, else none
     */
    protected String getKeyword() {
        if (!presentation.getStereotypeVisibility() || presentation.getModel() == null) {
            return null;
        }
        return presentation.getModel().getStereotypeString();
    }
}
