package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * An end of a link: the instance it connects; its name is the role the instance plays in the
 * link.
 */
public class ULinkEndImp extends UModelElementImp implements ULinkEnd {

    public static final long serialVersionUID = 3390548172663014490L;

    /*
     * instance : UInstance
     */
    public UInstance instance = null;

    public ULinkEndImp() {
        super();
    }

    public UInstance getInstance() {
        return instance;
    }

    public void setInstance(UInstance instance) {
        this.instance = instance;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // The instance is wrapped by nullable because Hashtable takes no null, so a null instance
        // is restored as null.
        hash.put("le_instance", nullable(instance));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // Without the key, the instance stays unchanged.
        if (hash.containsKey("le_instance")) {
            instance = (UInstance) unmark(hash.get("le_instance"));
        }
        super.restoreState(hash);
    }
}
