package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The presentation of a component instance on a component or deployment diagram: a component's
 * box with the instance's name and its component ("name : Component", underlined by its
 * figure). The presentations placed in its body are its sub elements.
 */
public class ComponentInstancePresentation extends CompositeInstancePresentation
        implements IComponentInstancePresentation {

    public static final long serialVersionUID = -5902174620318843571L;

    public ComponentInstancePresentation() {
        super();
    }

    /**
     * A component instance may be shown by this presentation.
     */
    public boolean isValidModel(UModelElement model) {
        return model instanceof UComponentInstance;
    }

    /**
     * The name, and the component after it when there is one and it is shown:
     * "name : Component".
     */
    public String getLabel() {
        // The model may be null or of another kind; instanceof is false for both, so no component
        // is looked up.
        UComponent component = (model instanceof UComponentInstance)
            ? ((UComponentInstance) model).getComponent() : null;
        // The plain name is shown when the type is hidden, when there is no component, or when the
        // component has no name.
        if (!getInstanceTypeVisibility() || component == null
                || component.getNameString() == null) {
            return super.getLabel();
        }
        // With the name "c1" and the component "Server" this gives "c1 : Server"; with the name
        // hidden, super.getLabel() is empty and this gives " : Server".
        return super.getLabel() + " : " + component.getNameString();
    }

    /**
     * The label and the tabs of the component symbol.
     */
    public double getDefaultWidth() {
        // A label 80 wide gives 90: the tabs add TAB_WIDTH.
        return super.getDefaultWidth() + ComponentPresentation.TAB_WIDTH;
    }

    /**
     * The body lies right of the tabs.
     */
    protected double[] getBodyInsets() {
        // Left, top, right, bottom: only the left edge is set in, by the tabs.
        return new double[] {ComponentPresentation.TAB_WIDTH, 0.0, 0.0, 0.0};
    }
}
