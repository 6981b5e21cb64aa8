package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;

/**
 * The figure of an include: a dashed arrow from the including use case to the included one,
 * marked «include». Its name is written in the box of its name label while
 * that is visible, as a dependency's.
 */
public class IncludeElement extends PathElementBase {

    public IncludeElement(IIncludePresentation presentation) {
        super(presentation);
    }

    /**
     * Draws the line, and writes the name where the presentation's name label is.
     */
    public void refresh() {
        super.refresh();
        // The name is placed after the base refresh, on every refresh.
        placeName(((IIncludePresentation) presentation).getNamePresentation());
    }

    protected boolean isDashed() {
        return true;
    }

    protected int getEndHead() {
        // The arrowhead sits at the end of the path, on the included use case.
        return ShapeView.OPEN_ARROW;
    }

    protected String getKeyword() {
        // The keyword is fixed and does not come from a stereotype.
        return "include";
    }
}
