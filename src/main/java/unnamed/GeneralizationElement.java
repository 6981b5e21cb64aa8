package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;

/**
 * The figure of a generalization: a solid line from the parent (the source) to the child, with a
 * hollow triangle at the parent, and its stereotype written over the middle while shown.
 */
public class GeneralizationElement extends PathElementBase {

    public GeneralizationElement(IGeneralizationPresentation presentation) {
        super(presentation);
    }

    protected int getStartHead() {
        return ShapeView.TRIANGLE;
    }

    /**
     * @return the stereotype of the generalization while its line shows stereotypes, else none
     */
    protected String getKeyword() {
        return getStereotypeKeyword();
    }
}
