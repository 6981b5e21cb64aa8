package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

/**
 * The base page of a classifier role (a lifeline): its name and its base classifier, which New
 * makes (OpenNewClassifierPropertyView).
 */
public class ClassifierRolePanel extends ClassifierChoicePanel {

    private static final long serialVersionUID = 1L;

    protected String getParameterKey() {
        // ModelUpdate receives the chosen base under this key, which must match the key the role's
        // controller gives.
        return "cr_base";
    }

    protected UClassifier getLinkedClassifier() {
        // A null base shows UNSPECIFIED and enables New.
        return ((UClassifierRole) modelElement).getBase();
    }

    /**
     * Shows the role without a base, before another is set.
     */
    public void clearBase() {
        clearChoice();
    }

    /**
     * Makes the classifier the role's base.
     *
     * @param classifier the classifier
     */
    public void setBase(UClassifier classifier) {
        choose(classifier);
    }
}
