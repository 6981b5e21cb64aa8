package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions about the model that commands ask before they change it.
 */
public class ModelQueries {

    /** The setting that lists the forbidden words, separated by commas. */
    private static final String FORBIDDEN_WORDS = "basic.forbidden_words";

    /**
     * Only static queries; no instances.
     */
    private ModelQueries() {
    }

    /**
     * Tells the collaboration behind an interaction diagram: a classifier of the model that is
     * no one's type and is shown by its diagram alone, so the lists of classifiers, the trees,
     * the API and the documents leave it out.
     *
     * @param element a model element
     * @return true for a collaboration
     */
    public static boolean isInteractionCollaboration(Object element) {
        // instanceof is false for null, so null is no collaboration.
        return element instanceof UCollaboration;
    }

    /**
     * Tells whether a name is one of the words registered as forbidden for element names (the
     * setting "basic.forbidden_words", words separated by commas; none when it is not set).
     *
     * @param name the name entered
     * @return true when the name equals a forbidden word
     */
    public static boolean isForbiddenWord(String name) {
        // While no properties are loaded, no word is forbidden.
        String words = AppContext.properties == null ? null
            : AppContext.properties.getStringWithDefault(FORBIDDEN_WORDS);
        if (words == null) {
            return false;
        }
        // Matching is exact and case-sensitive after trimming both sides. With "class, ,new", "
        // class " and "new" match, while "Class" does not. The blank entry is skipped, so an empty
        // name never matches. The name must not be null once a non-blank word is set.
        String[] list = words.split(",");
        for (int i = 0; i < list.length; i++) {
            String word = list[i].trim();
            if (word.length() > 0 && word.equals(name.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the classifier a sub-process stands for: the one its base dependency (a client
     * dependency tagged "jude.atlie.base") points to.
     *
     * @param element the sub-process, an action state
     * @return the classifier, or null when the element has no base dependency to a classifier
     */
    public static UClassifier getClassifierOf(UModelElement element) {
        return (UClassifier) getBaseSupplier(element, UClassifier.class);
    }

    /**
     * Returns the classifier a call action calls: the one its base dependency (a client
     * dependency tagged "jude.atlie.base") points to.
     *
     * @param element the call action, an action state
     * @return the classifier, or null when the element has no base dependency to a classifier
     */
    public static UClassifier getClassifierOfCall(UModelElement element) {
        return (UClassifier) getBaseSupplier(element, UClassifier.class);
    }

    /**
     * Returns the activity graphs that describe a classifier (the sub-process class): those
     * among its behaviors.
     *
     * @param classifier the classifier, or null
     * @return the list of UActivityGraph, empty without a classifier
     */
    public static List getSubGraphs(UClassifier classifier) {
        // A new list on every call, so callers may change it freely.
        List graphs = new ArrayList();
        if (classifier == null) {
            return graphs;
        }
        List behaviors = classifier.getBehavior();
        for (int i = 0; i < behaviors.size(); i++) {
            // Behaviors other than activity graphs are left out.
            if (behaviors.get(i) instanceof UActivityGraph) {
                graphs.add(behaviors.get(i));
            }
        }
        return graphs;
    }

    /*
     * The first supplier of the kind among the element's client dependencies tagged
     * "jude.atlie.base" with the value "true".
     */
    static UModelElement getBaseSupplier(UModelElement element, Class kind) {
        // A null element gives null, which getClassifierOf and getClassifierOfCall pass on.
        if (element == null) {
            return null;
        }
        List dependencies = element.getClientDependencys();
        for (int i = 0; i < dependencies.size(); i++) {
            UDependency dependency = (UDependency) dependencies.get(i);
            UTaggedValue tag = SimpleModelElement.getTaggedValue(dependency, "jude.atlie.base");
            // Only dependencies whose "jude.atlie.base" body is exactly "true" are followed; all
            // others are skipped.
            if (tag == null || tag.getValue() == null
                    || !"true".equals(tag.getValue().getBody())) {
                continue;
            }
            List suppliers = dependency.getSupplier();
            for (int j = 0; j < suppliers.size(); j++) {
                // The first supplier of the kind, in the first qualifying dependency that has one,
                // wins; later ones are never looked at.
                if (kind.isInstance(suppliers.get(j))) {
                    return (UModelElement) suppliers.get(j);
                }
            }
        }
        return null;
    }
}
