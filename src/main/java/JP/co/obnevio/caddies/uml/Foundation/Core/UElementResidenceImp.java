package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.util.Hashtable;
import java.util.List;

/**
 * The link between a component and an element that resides in it.
 */
public class UElementResidenceImp extends ExObservable implements UElementResidence {

    public static final long serialVersionUID = 2741920338516684127L;

    /*
     * id        : String
     * container : UComponent
     * resident  : UModelElement
     */

    public String id = null;

    /** The version of the element; a merge copies it along with the id. */
    public int version = 0;

    public UComponent container = null;

    public UModelElement resident = null;

    public UElementResidenceImp() {
        super();
    }

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
        setChanged();
    }

    public void setId(String id) {
        this.id = id;
        setChanged();
    }

    public UComponent getContainer() {
        return container;
    }

    public void setContainer(UComponent container) {
        this.container = container;
        setChanged();
    }

    public UModelElement getResident() {
        return resident;
    }

    public void setResident(UModelElement resident) {
        this.resident = resident;
        setChanged();
    }

    /**
     * A residence is read-only when its component is.
     */
    public boolean isReadOnly() {
        return container != null && container.isReadOnly();
    }

    /**
     * Two residences are equivalent when they link equivalent residents to equivalent components.
     */
    public boolean equivalent(UElement in) {
        if (!(in instanceof UElementResidence)) {
            return false;
        }
        UElementResidence other = (UElementResidence) in;
        return same(resident, other.getResident()) && same(container, other.getContainer());
    }

    private static boolean same(UElement a, UElement b) {
        // Null on both sides counts as equivalent, while null on only one side does not.
        if (a == null || b == null) {
            return a == b;
        }
        return a.equivalent(b);
    }

    /**
     * A residence has no attributes of its own, so any two residences are equal in them.
     */
    public boolean attributesEqual(UElement element) {
        return element instanceof UElementResidence;
    }

    /**
     * Does nothing: a residence has no attributes, only its two references, which are not copied.
     */
    public void copyAttributes(UElement in) {
    }

    public UElement getXMINamespace() {
        return container;
    }

    /**
     * A residence survives alone: the resident and the component live on their own.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        if (!list.contains(this)) {
            list.add(this);
        }
        return list;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (id != null) {
            hash.put("u2", id);
        }
        hash.put("er_container", nullable(container));
        hash.put("er_resident", nullable(resident));
    }

    public void restoreState(Hashtable hash) {
        // Only keys that are present overwrite a field. The superclass state is restored last.
        setChanged();
        String str = (String) hash.get("u2");
        if (str != null) {
            id = str;
        }
        if (hash.containsKey("er_container")) {
            container = (UComponent) unmark(hash.get("er_container"));
        }
        if (hash.containsKey("er_resident")) {
            resident = (UModelElement) unmark(hash.get("er_resident"));
        }
        super.restoreState(hash);
    }
}
