package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;

/**
 * The figure of a dependency: a dashed line from the client (the target) with an open arrow at
 * the supplier (the source).
 */
public class DependencyElement extends PathElementBase {

    public DependencyElement(IDependencyPresentation presentation) {
        super(presentation);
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
