package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;

import java.util.List;

/**
 * The base page of an object: its name and its classifier, which New makes
 * (OpenNewClassifierPropertyView).
 */
public class ObjectPanel extends ClassifierChoicePanel {

    private static final long serialVersionUID = 1L;

    protected String getParameterKey() {
        // The key of this page's classifier choice.
        return "ob_classifier";
    }

    /**
     * @return the object's first classifier, or null when it has none
     */
    protected UClassifier getLinkedClassifier() {
        List classifiers = ((UObject) modelElement).getAllClassifiers();
        // Only the first of several classifiers is shown; an object without any gives null.
        return classifiers.isEmpty() ? null : (UClassifier) classifiers.get(0);
    }

    /**
     * Shows the object without a classifier, before another is set.
     */
    public void clearClassifier() {
        clearChoice();
    }

    /**
     * Makes the classifier the object's classifier.
     *
     * @param classifier the classifier
     */
    public void setClassifier(UClassifier classifier) {
        choose(classifier);
    }
}
