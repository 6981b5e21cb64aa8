package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * An attribute link: the slot of an instance that holds the value (the name) of one attribute.
 */
public class UAttributeLinkImp extends UModelElementImp implements UAttributeLink {

    /**
     * Keep this fixed. A different value makes attribute links serialized with it fail to
     * deserialize.
     */
    public static final long serialVersionUID = 6619420185731542290L;

    /*
     * instance  : UInstance (the instance whose slot it is)
     * attribute : UAttribute (the attribute it holds the value of)
     */
    public UInstance instance = null;

    public UAttribute attribute = null;

    public UAttributeLinkImp() {
        super();
    }

    public UInstance getInstance() {
        return instance;
    }

    public void setInstance(UInstance instance) {
        this.instance = instance;
        setChanged();
    }

    public UAttribute getAttribute() {
        return attribute;
    }

    public void setAttribute(UAttribute attribute) {
        this.attribute = attribute;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // Both references are stored even when null, wrapped by nullable because Hashtable refuses
        // null. restoreState unwraps them with unmark.
        hash.put("al_instance", nullable(instance));
        hash.put("al_attribute", nullable(attribute));
    }

    public void restoreState(Hashtable hash) {
        // The element is marked changed first and the super class state is restored last.
        setChanged();
        // A table without this key leaves the reference as it is.
        if (hash.containsKey("al_instance")) {
            instance = (UInstance) unmark(hash.get("al_instance"));
        }
        if (hash.containsKey("al_attribute")) {
            attribute = (UAttribute) unmark(hash.get("al_attribute"));
        }
        super.restoreState(hash);
    }
}
