package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

/**
 * The presentation of a node: a classifier box drawn as a block, its top and right faces
 * {@link #DEPTH} deep. The presentations placed on its front face (instances, artifacts ...) are
 * its sub elements.
 */
public class NodePresentation extends CompositeClassifierPresentation
        implements INodePresentation {

    public static final long serialVersionUID = -5520183467719402268L;

    /** How deep the block looks, as the figure draws it. */
    public static final double DEPTH = 10.0;

    public NodePresentation() {
        super();
    }

    /**
     * A node may be shown by this presentation.
     */
    public boolean isValidModel(UModelElement umodel) {
        // Both checks must pass: the element must be a node and be accepted by the classifier
        // check.
        return umodel instanceof UNode && super.isValidModel(umodel);
    }

    /**
     * The box of a classifier and the depth of the block.
     */
    public double getDefaultWidth() {
        // e.g. a classifier box 80 wide becomes 90 with a depth of 10.
        return super.getDefaultWidth() + DEPTH;
    }

    public double getDefaultHeight() {
        return super.getDefaultHeight() + DEPTH;
    }

    /**
     * The body is the front face: below the top face and left of the right face.
     */
    protected double[] getBodyInsets() {
        return new double[] {0.0, DEPTH, DEPTH, 0.0};
    }
}
