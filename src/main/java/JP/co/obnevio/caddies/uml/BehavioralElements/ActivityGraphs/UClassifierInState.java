package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

/**
 * A classifier in a given state, such as the type of an object flow state on an activity
 * diagram. It is made for its use there and is not shown in the project tree.
 */
public interface UClassifierInState extends UClassifier {

    /**
     * @return the classifier the object is of, or null when none is chosen
     */
    UClassifier getType();

    /**
     * @param type the classifier the object is of, or null for none
     */
    void setType(UClassifier type);

    /**
     * @return the states the object is in (list of UState), the first one shown
     */
    List getInStates();

    /**
     * @return the classifiers (UClassifier) this classifier-in-state is a state of
     */
    List getTypeInv();

    /**
     * @param state an object flow state this classifier in state becomes the type of
     */
    void addTypeInv(UObjectFlowState state);
}
