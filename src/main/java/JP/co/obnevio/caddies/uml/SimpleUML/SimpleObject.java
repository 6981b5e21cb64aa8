package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ModelDocument;

/**
 * The controller of an object: its name and its classifier, given and applied by the property
 * view under "ob_classifier" ("" for none).
 */
public class SimpleObject extends SimpleModelElement {

    /**
     * @param entityStore the model store the object is in
     * @param element the object to work on
     */
    public SimpleObject(ModelDocument entityStore, UObject element) {
        super(entityStore, element);
    }

    /**
     * Makes the classifier the only classifier of the object.
     *
     * @param classifier the classifier, or null to leave the object without one
     */
    public void setClassifier(UClassifier classifier) {
        UObject object = (UObject) element;
        ModelDocument.prepareForChange(object);
        List old = new ArrayList(object.getAllClassifiers());
        for (int i = 0; i < old.size(); i++) {
            object.removeClassifier((UClassifier) old.get(i));
        }
        if (classifier != null) {
            object.addClassifier(classifier);
        }
    }

    /**
     * @return the name, and the first classifier ("" when there is none) under "ob_classifier"
     */
    public Map getParameters() {
        Map parameters = super.getParameters();
        List classifiers = ((UObject) element).getAllClassifiers();
        parameters.put("ob_classifier", classifiers.isEmpty() ? (Object) "" : classifiers.get(0));
        return parameters;
    }

    /**
     * Applies the name and, when given, the classifier (anything but a classifier for none).
     */
    public void setParameters(Map parameters) {
        super.setParameters(parameters);
        if (parameters.containsKey("ob_classifier")) {
            Object classifier = parameters.get("ob_classifier");
            setClassifier(classifier instanceof UClassifier ? (UClassifier) classifier : null);
        }
    }
}
