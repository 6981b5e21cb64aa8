package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;

/**
 * The figure of a dependency: a dashed line from the client (the target) with an open arrow at
 * the supplier (the source). The dependency's name is written in the box of its name label while
 * that is visible.
 */
public class DependencyElement extends PathElementBase {

    public DependencyElement(IDependencyPresentation presentation) {
        super(presentation);
    }

    /**
     * Draws the line, and writes the name where the presentation's name label is.
     */
    public void refresh() {
        super.refresh();
        // The name is placed anew on each refresh, so a moved or hidden name label shows at the
        // next refresh.
        placeName(((IDependencyPresentation) presentation).getNamePresentation());
    }

    protected boolean isDashed() {
        return true;
    }

    protected int getStartHead() {
        // The arrow is drawn at the start, which is the supplier end of the line.
        return ShapeView.OPEN_ARROW;
    }

    /**
     * @return the stereotype of the dependency while its line shows stereotypes, else none
     */
    protected String getKeyword() {
        return getStereotypeKeyword();
    }
}
