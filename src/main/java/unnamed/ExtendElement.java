package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;

/**
 * The figure of an extend: a dashed arrow from the extending use case to the extended one,
 * marked «extend». The path starts at the extended use case (the base), so the head is at its
 * start. Its name is written in the box of its name label while
 * that is visible, as a dependency's.
 */
public class ExtendElement extends PathElementBase {

    public ExtendElement(IExtendPresentation presentation) {
        super(presentation);
    }

    /**
     * Draws the line, and writes the name where the presentation's name label is.
     */
    public void refresh() {
        super.refresh();
        placeName(((IExtendPresentation) presentation).getNamePresentation());
    }

    protected boolean isDashed() {
        return true;
    }

    protected int getStartHead() {
        return ShapeView.OPEN_ARROW;
    }

    protected String getKeyword() {
        return "extend";
    }
}
