package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import unnamed.StringUtil;

/**
 * The common implementation of namespaces. The owned elements are held through their
 * ownerships.
 */
public abstract class UNamespaceImp extends UModelElementImp implements UNamespace {

    public static final long serialVersionUID = -2937125583315862405L;

    /*
     * ownedElementOwnership : UElementOwnership
     */

    public List ownedElementOwnership = new ArrayList(0);

    public UNamespaceImp() {
        super();
    }

    public List getOwnedElementOwnerships() {
        return ownedElementOwnership;
    }

    public void addOwnedElementOwnership(UElementOwnership ownership) {
        // Only this namespace's list changes. The owned element's namespaceOwnership is set apart.
        this.ownedElementOwnership.add(ownership);
        setChanged();
    }

    public void removeOwnedElementOwnership(UElementOwnership ownership) {
        this.ownedElementOwnership.remove(ownership);
        setChanged();
    }

    public List getAllOwnedElements() {
        List elements = new ArrayList(ownedElementOwnership.size());
        for (int i = 0; i < ownedElementOwnership.size(); i++) {
            UElementOwnership ownership = (UElementOwnership) ownedElementOwnership.get(i);
            // An ownership without an owned element gives a null entry, so the result is always as
            // long as the ownership list.
            elements.add(ownership.getOwnedElement());
        }
        return elements;
    }

    public String getFullName() {
        UNamespace namespace = getNamespace();
        if (namespace == null) {
            return getNameString();
        }
        // Recurses to the root. For example, a root "Model" holding "pkg", which holds "sub",
        // gives "Model::pkg::sub". A null name in the middle of the path shows as the text "null".
        return namespace.getFullName() + "::" + getNameString();
    }

    /**
     * Besides the checks of every model element, two owned elements of the same kind must not
     * have the same name. Relationships and association ends are left out, as their names need
     * not be unique, and so are elements without a name. For example, a second class "Class0"
     * in a package fails, which makes the creating command try the next default name.
     */
    public void ensureWellFormed() {
        super.ensureWellFormed();
        // Holds kind and name joined, for each owned element seen so far.
        Set names = new HashSet();
        for (int i = 0; i < ownedElementOwnership.size(); i++) {
            UModelElement element =
                ((UElementOwnership) ownedElementOwnership.get(i)).getOwnedElement();
            if (element == null || element instanceof URelationship
                    || element instanceof UAssociationEnd) {
                continue;
            }
            String name = element.getNameString();
            if (name == null || name.length() == 0) {
                continue;
            }
            // Because the kind is part of the key, elements of different kinds may share a name. A
            // second element of the same kind and name fails.
            if (!names.add(StringUtil.getTypeName(element) + " " + name)) {
                throw new UMLSemanticsException("semantics_error.message");
            }
        }
    }

    /**
     * The contents of a namespace survive together with it, through their ownerships.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        super.getSurviveTogetherElements(fromBoss, list);
        // Ownerships already in the list are skipped. This way, an ownership already reached
        // through an owned element is not visited twice.
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, ownedElementOwnership);
        return list;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (ownedElementOwnership != null) {
            hash.put("o11", StringUtil.copyList(ownedElementOwnership));
        }
    }

    public void restoreState(Hashtable hash) {
        // Own list first, then the superclass, in the same order as UModelElementImp.
        setChanged();
        List lists = (List) hash.get("o11");
        if (lists != null) {
            ownedElementOwnership = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list of ownerships, holding the same ownerships.
     */
    public Object clone() {
        UNamespaceImp c = (UNamespaceImp) super.clone();
        c.ownedElementOwnership = StringUtil.copyList(ownedElementOwnership);
        return c;
    }
}
