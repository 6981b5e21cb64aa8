package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;

import java.util.List;

/**
 * An object: an instance of a classifier, shown on object and collaboration diagrams.
 */
public interface UObject extends UInstance {

    /**
     * @return the classifiers the object is an instance of (UClassifier), the first one being
     *     the one it is shown with
     */
    List getAllClassifiers();

    /**
     * @return the slots of the object: one attribute link (UAttributeLink) for each attribute it
     *     holds a value of
     */
    List getAllSlots();

    /**
     * @param slot an attribute link of the object, added after the others
     */
    void addSlot(UAttributeLink slot);

    /**
     * @param slot an attribute link the object no longer holds
     */
    void removeSlot(UAttributeLink slot);

    /**
     * @param classifier a classifier the object is an instance of, added after the others
     */
    void addClassifier(UClassifier classifier);

    /**
     * @param classifier a classifier the object is no longer an instance of
     */
    void removeClassifier(UClassifier classifier);
}
