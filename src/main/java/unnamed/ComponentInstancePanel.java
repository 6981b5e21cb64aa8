package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;

/**
 * The base page of a component instance: its name and its component, which New makes
 * (OpenNewComponentPropertyView).
 */
public class ComponentInstancePanel extends ClassifierChoicePanel {

    private static final long serialVersionUID = 1L;

    protected String getLabelKey() {
        return "projectview.item.component.label";
    }

    protected String getNewCommand() {
        return "OpenNewComponentPropertyView";
    }

    protected String getParameterKey() {
        return "ci_component";
    }

    protected UClassifier getLinkedClassifier() {
        // Only a UComponentInstance may be edited here; any other model element fails this cast.
        return ((UComponentInstance) modelElement).getComponent();
    }

    protected boolean isCandidate(UClassifier classifier) {
        // Only components are offered as choices, not other classifiers.
        return classifier instanceof UComponent;
    }

    /**
     * Shows the instance without a component, before another is set.
     */
    public void clearComponent() {
        // The instance then shows no component until one is chosen.
        clearChoice();
    }

    /**
     * Makes the component the instance's component.
     *
     * @param component the component
     */
    public void setComponent(UComponent component) {
        choose(component);
    }
}
