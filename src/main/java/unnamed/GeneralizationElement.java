package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;

/**
 * The figure of a generalization: a solid line from the parent (the source) to the child, with a
 * hollow triangle at the parent.
 */
public class GeneralizationElement extends PathElementBase {

    public GeneralizationElement(IGeneralizationPresentation presentation) {
        super(presentation);
    }

    protected int getStartHead() {
        return ShapeView.TRIANGLE;
    }
}
