package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;

/**
 * The figure of a generalization: a solid line from the parent (the source) to the child, with a
 * hollow triangle at the parent, and its stereotype written over the middle while shown. Its name
 * is written in the box of its name label while that is visible, as a dependency's.
 */
public class GeneralizationElement extends PathElementBase {

    public GeneralizationElement(IGeneralizationPresentation presentation) {
        super(presentation);
    }

    /**
     * Draws the line, and writes the name where the presentation's name label is.
     */
    public void refresh() {
        super.refresh();
        // The name is placed after the base refresh, on every refresh.
        placeName(((IGeneralizationPresentation) presentation).getNamePresentation());
    }

    protected int getStartHead() {
        // The start of the path is the parent end, so the triangle marks the parent.
        return ShapeView.TRIANGLE;
    }

    /**
     * @return the stereotype of the generalization while its line shows stereotypes, else none
     */
    protected String getKeyword() {
        // The keyword comes from the stereotype, unlike an include's fixed keyword.
        return getStereotypeKeyword();
    }
}
