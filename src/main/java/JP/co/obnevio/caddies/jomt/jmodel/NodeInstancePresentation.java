package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The presentation of a node instance on a deployment diagram: a block like a node's, with the
 * instance's name (underlined by its figure). The presentations placed on its front face
 * (objects, other instances) are its sub elements.
 */
public class NodeInstancePresentation extends CompositeInstancePresentation
        implements INodeInstancePresentation {

    public static final long serialVersionUID = 4418302267455170214L;

    public NodeInstancePresentation() {
        super();
    }

    /**
     * A node instance may be shown by this presentation.
     */
    public boolean isValidModel(UModelElement model) {
        // Only the type is checked here; the superclass's check is not applied.
        return model instanceof UNodeInstance;
    }

    /**
     * A node instance has no type in this model, so none is shown.
     */
    public boolean getInstanceTypeVisibility() {
        return false;
    }

    /**
     * The label and the depth of the block.
     */
    public double getDefaultWidth() {
        // The block depth is added on each axis, e.g. a default of 60 becomes 70 with a depth of
        // 10.
        return super.getDefaultWidth() + NodePresentation.DEPTH;
    }

    public double getDefaultHeight() {
        return super.getDefaultHeight() + NodePresentation.DEPTH;
    }

    /**
     * The body is the front face: below the top face and left of the right face.
     */
    protected double[] getBodyInsets() {
        // Same insets as NodePresentation, so contents sit on the front face the block is drawn
        // with.
        return new double[] {0.0, NodePresentation.DEPTH, NodePresentation.DEPTH, 0.0};
    }
}
