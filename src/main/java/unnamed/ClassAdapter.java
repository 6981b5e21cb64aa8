/*
 * Wraps a UClassifier as an IClass: attributes and operations are read from the classifier on each
 * call and turned into API objects by the shared ModelElementFinder.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes a UClassifier as an IClass.
 */
public class ClassAdapter extends ModelElementAdapter implements IClass {

    private UClassifier classifier = null;

    public ClassAdapter(UClassifier classifier) {
        super(classifier);
        this.classifier = classifier;
    }

    /**
     * Each structural feature is converted in its list order; a classifier with no structural
     * features gives an empty array.
     */
    public IAttribute[] getAttributes() {
        return (IAttribute[]) ModelElementFinder.getInstance().convert(
                        classifier.getStructuralFeatures()).toArray(new IAttribute[0]);
    }

    /**
     * Only the operations among the behavioural features are given.
     */
    public IOperation[] getOperations() {
        List features = classifier.getBehavioralFeatures();
        List operations = new ArrayList();
        // Filtering before convert keeps behavioural features that are not operations out of the
        // converted list, so they never reach the IOperation array.
        for (int i = 0; i < features.size(); i++) {
            if (features.get(i) instanceof UOperation) {
                operations.add(features.get(i));
            }
        }
        return (IOperation[]) ModelElementFinder.getInstance().convert(operations).toArray(
                        new IOperation[0]);
    }
}
