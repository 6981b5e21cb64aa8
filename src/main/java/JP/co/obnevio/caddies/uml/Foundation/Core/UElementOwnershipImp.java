package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.util.Hashtable;
import java.util.List;

/**
 * The link between a namespace and an element it owns.
 */
public class UElementOwnershipImp extends ExObservable implements UElementOwnership {

    public static final long serialVersionUID = -8126302580193366907L;

    /*
     * id           : String
     * namespace    : UNamespace
     * ownedElement : UModelElement
     */

    public String id = null;

    /** The version of the element; a merge copies it along with the id. */
    public int version = 0;

    public UNamespace namespace = null;

    public UModelElement ownedElement = null;

    public UElementOwnershipImp() {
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

    public UNamespace getNamespace() {
        return namespace;
    }

    public void setNamespace(UNamespace namespace) {
        this.namespace = namespace;
        setChanged();
    }

    public UModelElement getOwnedElement() {
        return ownedElement;
    }

    public void setOwnedElement(UModelElement element) {
        this.ownedElement = element;
        setChanged();
    }

    /**
     * An ownership is read-only when its namespace is.
     */
    public boolean isReadOnly() {
        // An ownership without a namespace is never read-only.
        return namespace != null && namespace.isReadOnly();
    }

    /**
     * Two ownerships are equivalent when their owned elements are.
     */
    public boolean equivalent(UElement in) {
        if (!(in instanceof UElementOwnership)) {
            return false;
        }
        UModelElement other = ((UElementOwnership) in).getOwnedElement();
        // Null on both sides counts as equivalent, while null on only one side does not.
        if (ownedElement == null || other == null) {
            return ownedElement == other;
        }
        return ownedElement.equivalent(other);
    }

    /**
     * An ownership has no attributes of its own, so any two ownerships are equal in them.
     */
    public boolean attributesEqual(UElement element) {
        return element instanceof UElementOwnership;
    }

    /**
     * Does nothing: an ownership has no attributes, only its two references, which are not
     * copied.
     */
    public void copyAttributes(UElement in) {
    }

    /**
     * The ownership is written to XMI under its namespace; null when it has none.
     */
    public UElement getXMINamespace() {
        return namespace;
    }

    /**
     * The owned element survives together with its ownership.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        // The check keeps the list free of duplicates.
        if (!list.contains(this)) {
            list.add(this);
        }
        // An owned element already listed is not visited again, which also ends the walk when
        // elements lead back to each other.
        if (ownedElement != null && !list.contains(ownedElement)) {
            ownedElement.getSurviveTogetherElements(fromBoss, list);
        }
        return list;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // Null fields are left out of the state, and restoreState keeps a field whose key is
        // missing, so restoring never clears the id, the namespace or the owned element.
        if (id != null) {
            hash.put("u2", id);
        }
        if (namespace != null) {
            hash.put("n1", namespace);
        }
        if (ownedElement != null) {
            hash.put("o0", ownedElement);
        }
    }

    public void restoreState(Hashtable hash) {
        // Only keys that are present overwrite a field. The superclass state is restored last.
        setChanged();
        String str = (String) hash.get("u2");
        if (str != null) {
            id = str;
        }

        UNamespace ns = (UNamespace) hash.get("n1");
        if (ns != null) {
            namespace = ns;
        }

        UModelElement element = (UModelElement) hash.get("o0");
        if (element != null) {
            ownedElement = element;
        }

        super.restoreState(hash);
    }
}
