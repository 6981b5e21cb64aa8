/*
 * Keeps an object's classifiers and its slots in two ordered lists that the getters hand out as
 * they are. Each add or remove changes a list and then calls setChanged. storeState puts both
 * lists, passed through StringUtil.copyList, under "ob_classifier" and "ob_slot". restoreState
 * reads them back the same way before the superclass restores its own state.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * An object: an instance of classifiers, with a slot (attribute link) for each attribute it holds
 * a value of.
 */
public class UObjectImp extends UModelElementImp implements UObject {

    public static final long serialVersionUID = -4618208317326553129L;

    /*
     * classifier : UClassifier
     * slot       : UAttributeLink
     */
    public List classifier = new ArrayList(0);

    public List slot = new ArrayList(0);

    public UObjectImp() {
        super();
    }

    public List getAllClassifiers() {
        // The live list is returned, so edits made on it directly do not call setChanged.
        return classifier;
    }

    public List getAllSlots() {
        return slot;
    }

    public void addSlot(UAttributeLink in) {
        slot.add(in);
        setChanged();
    }

    public void removeSlot(UAttributeLink in) {
        // Only the first equal element is removed; a slot not held leaves the list as is, yet
        // setChanged is still called.
        slot.remove(in);
        setChanged();
    }

    /**
     * The slots survive together with the object.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        super.getSurviveTogetherElements(fromBoss, list);
        // Runs after the superclass has filled the list, so slot entries come after whatever the
        // superclass added.
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, slot);
        return list;
    }

    public void addClassifier(UClassifier in) {
        classifier.add(in);
        setChanged();
    }

    public void removeClassifier(UClassifier in) {
        classifier.remove(in);
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("ob_classifier", StringUtil.copyList(classifier));
        hash.put("ob_slot", StringUtil.copyList(slot));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        List lists = (List) hash.get("ob_classifier");
        // A missing key leaves the current list in place, and the same holds for the slot key
        // below.
        if (lists != null) {
            classifier = StringUtil.copyList(lists);
        }
        lists = (List) hash.get("ob_slot");
        if (lists != null) {
            slot = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own lists, holding the same elements.
     */
    public Object clone() {
        UObjectImp c = (UObjectImp) super.clone();
        c.classifier = StringUtil.copyList(classifier);
        c.slot = StringUtil.copyList(slot);
        return c;
    }
}
