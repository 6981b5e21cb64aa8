package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The presentation of a component: a classifier box with the two small tabs of the component
 * symbol across its left edge. The presentations placed in its body (the classifiers that reside
 * in it, the artifacts that implement it ...) are its sub elements.
 */
public class ComponentPresentation extends CompositeClassifierPresentation
        implements IComponentPresentation {

    public static final long serialVersionUID = 6051722379864913206L;

    /** How far the tabs of the component symbol stick out of the box's left edge. */
    public static final double TAB_WIDTH = 10.0;

    public ComponentPresentation() {
        super();
    }

    /**
     * A component may be shown by this presentation.
     */
    public boolean isValidModel(UModelElement umodel) {
        // Checks the kind first, then keeps the classifier's own rules.
        return umodel instanceof UComponent && super.isValidModel(umodel);
    }

    /**
     * The box of a classifier and the tabs on its left.
     */
    public double getDefaultWidth() {
        // A classifier box 100 wide gives 110.
        return super.getDefaultWidth() + TAB_WIDTH;
    }

    /**
     * The body lies right of the tabs.
     */
    protected double[] getBodyInsets() {
        // Left, top, right, bottom: the body starts TAB_WIDTH in from the left edge and reaches
        // the other three edges.
        return new double[] {TAB_WIDTH, 0.0, 0.0, 0.0};
    }
}
