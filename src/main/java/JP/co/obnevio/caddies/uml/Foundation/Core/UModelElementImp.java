/*
 * Holds the state every model element shares: id, version, name, namespace ownership, definition
 * and lists of stereotypes, tagged values, presentations, behaviours, comments, constraints and
 * dependencies. Each mutator changes one field and calls setChanged; storeState copies the fields
 * into a hashtable under short keys, and restoreState writes back only the keys present before
 * chaining to the superclass. equivalent, attributesEqual, mergeClone and copyAttributes compare
 * and copy elements by kind and name. The XMI, merge and survive-together methods return this
 * element's parts as a base that subclasses extend.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.exception.UMLStructuralException;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;

import unnamed.StringUtil;

/**
 * The common implementation of the model elements.
 *
 * Like every entity it keeps its references in public fields, calls <code>setChanged()</code>
 * in every mutator, and stores and restores its fields through <code>storeState</code> and
 * <code>restoreState</code> for undo and abort. A mutator changes this element only; keeping
 * the opposite side of a link in step is the job of the SimpleUML controllers.
 */
public abstract class UModelElementImp extends ExObservable implements UModelElement {

    public static final long serialVersionUID = 5270356131380245573L;

    /*
     * id                 : String
     * name               : UName
     * namespaceOwnership : UElementOwnership
     * stereotypes        : UStereotype
     * taggedValue        : UTaggedValue
     * presentations      : IUPresentation
     * behavior           : UStateMachine
     * annotatedElementInv : UComment
     * constraint          : UConstraint
     * clientDependency    : UDependency
     * supplierDependency  : UDependency
     * readOnly           : boolean
     */

    public String id = null;

    /** The version of the element; a merge copies it along with the id. Packages keep their own. */
    public int version = 0;

    /**
     * Starts as a UName of an empty text rather than null, so a new element's getNameString gives
     * that text; it is null only after setName(null).
     */
    public UName name = new UName("");

    /**
     * Null for an element with no owner; getNamespace then returns null and ensureWellFormed
     * checks nothing.
     */
    public UElementOwnership namespaceOwnership = null;

    /**
     * Only the first entry counts for getStereotype and getStereotypeString.
     */
    public List stereotypes = new ArrayList(0);

    public List taggedValue = new ArrayList(0);

    public List presentations = new ArrayList(0);

    /**
     * This class has only a getter for it; its entries are collected by getSurviveTogetherElements
     * and kept by storeState, restoreState and clone.
     */
    public List behavior = new ArrayList(0);

    public List annotatedElementInv = new ArrayList(0);

    public List constraint = new ArrayList(0);

    public List clientDependency = new ArrayList(0);

    public List supplierDependency = new ArrayList(0);

    /** The definition of the element, or null. */
    public UUninterpreted definition = null;

    /**
     * Set on elements that come from a referenced model, which may be read but not edited here.
     */
    public boolean readOnly = false;

    public UModelElementImp() {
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

    /**
     * An element is read-only when it is marked so or when its namespace is read-only, so
     * everything inside a read-only package is read-only as well.
     */
    public boolean isReadOnly() {
        if (readOnly) {
            return true;
        }
        // An element without an ownership, or whose ownership names no namespace, is read-only
        // only through its own flag.
        UNamespace namespace = getNamespace();
        return namespace != null && namespace.isReadOnly();
    }

    public UName getName() {
        return name;
    }

    public void setName(UName name) {
        this.name = name;
        setChanged();
    }

    public String getNameString() {
        // A null name gives null here, which toString turns into an empty text.
        if (name == null) {
            return null;
        }
        return name.getName();
    }

    /** Lists and texts show a model element by its name; a nameless one as an empty text. */
    public String toString() {
        String nameString = getNameString();
        return nameString == null ? "" : nameString;
    }

    public void setNameString(String name) {
        // A new UName is made rather than the old one changed, so a stored state keeps the old
        // name.
        setName(new UName(name));
    }

    public UNamespace getNamespace() {
        if (namespaceOwnership == null) {
            return null;
        }
        return namespaceOwnership.getNamespace();
    }

    public UElementOwnership getNamespaceOwnership() {
        return namespaceOwnership;
    }

    public void setNamespaceOwnership(UElementOwnership ownership) {
        this.namespaceOwnership = ownership;
        setChanged();
    }

    public List getStereotypes() {
        return stereotypes;
    }

    public UStereotype getStereotype() {
        // No stereotype gives null; with several, the later ones are ignored.
        if (stereotypes.isEmpty()) {
            return null;
        }
        return (UStereotype) stereotypes.get(0);
    }

    public String getStereotypeString() {
        UStereotype stereotype = getStereotype();
        if (stereotype == null) {
            return null;
        }
        return stereotype.getNameString();
    }

    public void addStereotype(UStereotype stereotype) {
        this.stereotypes.add(stereotype);
        setChanged();
    }

    public void removeStereotype(UStereotype stereotype) {
        this.stereotypes.remove(stereotype);
        setChanged();
    }

    public List getTaggedValue() {
        return taggedValue;
    }

    public void addTaggedValue(UTaggedValue taggedValue) {
        this.taggedValue.add(taggedValue);
        setChanged();
    }

    public void removeTaggedValue(UTaggedValue taggedValue) {
        this.taggedValue.remove(taggedValue);
        setChanged();
    }

    public List getPresentations() {
        return presentations;
    }

    public void addPresentation(IUPresentation presentation) {
        this.presentations.add(presentation);
        setChanged();
    }

    public void removePresentation(IUPresentation presentation) {
        this.presentations.remove(presentation);
        setChanged();
    }

    public List getConstraints() {
        return constraint;
    }

    public void addConstraint(UConstraint c) {
        this.constraint.add(c);
        setChanged();
    }

    public void removeConstraint(UConstraint c) {
        this.constraint.remove(c);
        setChanged();
    }

    public List getClientDependencys() {
        return clientDependency;
    }

    public void addClientDependency(UDependency dependency) {
        clientDependency.add(dependency);
        setChanged();
    }

    public void removeClientDependency(UDependency dependency) {
        clientDependency.remove(dependency);
        setChanged();
    }

    public List getSupplierDependencys() {
        return supplierDependency;
    }

    public void addSupplierDependency(UDependency dependency) {
        supplierDependency.add(dependency);
        setChanged();
    }

    public void removeSupplierDependency(UDependency dependency) {
        supplierDependency.remove(dependency);
        setChanged();
    }

    public List getAnnotatedElementInv() {
        return annotatedElementInv;
    }

    public void addAnnotatedElementInv(UComment comment) {
        this.annotatedElementInv.add(comment);
        setChanged();
    }

    public void removeAnnotatedElementInv(UComment comment) {
        this.annotatedElementInv.remove(comment);
        setChanged();
    }

    public List getBehavior() {
        return behavior;
    }

    public UUninterpreted getDefinition() {
        return definition;
    }

    public void setDefinition(UUninterpreted definition) {
        this.definition = definition;
        setChanged();
    }

    /**
     * Checks that the element and its namespace agree: an owned element's ownership must name
     * this element and be listed by its namespace.
     */
    public void ensureWellFormed() {
        // An element with no ownership has nothing to agree with, so it always passes.
        if (namespaceOwnership == null) {
            return;
        }
        String key = "structural_error.message";
        // This is an identity check: an ownership naming an equal but different object fails.
        if (namespaceOwnership.getOwnedElement() != this) {
            throw new UMLStructuralException(key);
        }
        UNamespace namespace = namespaceOwnership.getNamespace();
        // An ownership without a namespace passes; otherwise the namespace's list of ownerships
        // must contain this very ownership.
        if (namespace != null
                && !namespace.getOwnedElementOwnerships().contains(namespaceOwnership)) {
            throw new UMLStructuralException(key);
        }
    }

    /**
     * Two model elements are equivalent when they are of the same kind, have the same name and
     * sit in equivalent namespaces.
     */
    public boolean equivalent(UElement in) {
        // The kind check comes before the cast below, so an element of another kind returns false
        // instead of reaching the cast.
        if (!StringUtil.getTypeName(this).equals(StringUtil.getTypeName(in))) {
            return false;
        }
        UModelElement element = (UModelElement) in;
        // Objects.equals lets two nameless elements match, while a nameless one never matches a
        // named one.
        if (!Objects.equals(getNameString(), element.getNameString())) {
            return false;
        }
        UNamespace namespace = getNamespace();
        UNamespace otherNamespace = element.getNamespace();
        // Null on both sides counts as equivalent, while null on only one side does not.
        if (namespace == null || otherNamespace == null) {
            // For example, two root elements of the same kind both named X are equivalent, but a
            // root X and an X inside a package are not.
            return namespace == otherNamespace;
        }
        return namespace.equivalent(otherNamespace);
    }

    /**
     * The attribute of a model element is its name; elements of different kinds are never
     * equal.
     */
    public boolean attributesEqual(UElement element) {
        if (!StringUtil.getTypeName(this).equals(StringUtil.getTypeName(element))) {
            return false;
        }
        return Objects.equals(getNameString(), ((UModelElement) element).getNameString());
    }

    /**
     * A new element of the same class (every element kind has a public constructor without
     * arguments) with this element's id, name, version and attributes.
     */
    public UModelElement mergeClone() {
        UModelElementImp copy;
        try {
            // Reflection calls the class's constructor without arguments; if it is missing or
            // fails, the error is rethrown as an IllegalStateException naming the class.
            copy = (UModelElementImp) getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + getClass().getName(), e);
        }
        // Each setter calls setChanged on the copy. The name is set here first, and copyAttributes
        // below overwrites it only for kinds whose isNameCopied returns true.
        copy.setId(id);
        copy.setNameString(getNameString());
        copy.setVersion(getVersion());
        copy.copyAttributes(this);
        return copy;
    }

    /**
     * Copies the name when <code>isNameCopied()</code> says so. Subclasses copy their own
     * attributes after calling this.
     */
    public void copyAttributes(UElement in) {
        if (isNameCopied()) {
            UName inName = ((UModelElement) in).getName();
            // The name is cloned so the copy and the source never share one UName; a null source
            // name gives a null name.
            name = inName == null ? null : (UName) inName.clone();
        }
    }

    /**
     * Tells whether <code>copyAttributes</code> copies the name. Names are unique within a
     * namespace, so a copy of an element gets a name of its own; kinds whose names need not be
     * unique override this.
     *
     * @return false for model elements in general
     */
    public boolean isNameCopied() {
        return false;
    }

    /**
     * An element is written to XMI under its namespace.
     */
    public UElement getXMINamespace() {
        return getNamespace();
    }

    /**
     * Returns the elements written to XMI inside this element: its tagged values. Subclasses
     * add their own parts.
     *
     * @return a new list
     */
    public List getXMISubset() {
        // A new list is returned, so a subclass or caller can add to it without changing
        // taggedValue.
        return new ArrayList(taggedValue);
    }

    /**
     * Returns the elements this element refers to in XMI: its stereotypes. Subclasses add their
     * own references.
     *
     * @return a new list
     */
    public List getXMIReferenceElements() {
        return new ArrayList(stereotypes);
    }

    /**
     * Returns the elements merged together with this element when projects are merged: its
     * tagged values. Subclasses add their own parts.
     *
     * @return a new list
     */
    public List getMergeSubset() {
        // As with getXMISubset, the returned list is new and may be extended freely.
        return new ArrayList(taggedValue);
    }

    /**
     * Adds this element, its namespace ownership, its tagged values and its behaviours (the
     * state machines whose context it is).
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        // This element is added before its sub elements are visited, so a sub element that leads
        // back here finds it already in the list and stops.
        if (!list.contains(this)) {
            list.add(this);
        }
        List subElements = new ArrayList();
        // The ownership may be null here; the helper skips null entries.
        subElements.add(namespaceOwnership);
        subElements.addAll(taggedValue);
        subElements.addAll(behavior);
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, subElements);
        return list;
    }

    /**
     * Adds sub elements and whatever survives together with them to a list. Null entries and
     * elements already in the list are skipped, so elements that refer to each other are
     * visited once.
     *
     * @param fromBoss passed on to the sub elements
     * @param list the list to add to
     * @param subElements the sub elements
     */
    protected void addSubElementsIntoSurviveTogetherElements(boolean fromBoss, List list,
            List subElements) {
        for (int i = 0; i < subElements.size(); i++) {
            Object sub = subElements.get(i);
            // instanceof is false for null, which skips missing ownerships, and an element already
            // collected is not visited again.
            if (sub instanceof UElement && !list.contains(sub)) {
                ((UElement) sub).getSurviveTogetherElements(fromBoss, list);
            }
        }
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // Null references are skipped, so restoreState keeps whatever the field holds at that
        // time. readOnly has no mutator, so it cannot change within a transaction and is not
        // stored.
        if (id != null) {
            hash.put("u2", id);
        }
        // The version is always stored, boxed, so restoreState always finds it.
        hash.put("vr1", Integer.valueOf(version));
        if (name != null) {
            hash.put("n0", name);
        }
        // Unlike the id and name, the ownership key is stored even when the field is null, so
        // restoreState can clear an ownership set during the transaction.
        hash.put("n1", nullable(namespaceOwnership));
        if (stereotypes != null) {
            hash.put("s2", StringUtil.copyList(stereotypes));
        }
        if (taggedValue != null) {
            hash.put("t0", StringUtil.copyList(taggedValue));
        }
        if (presentations != null) {
            hash.put("p4", StringUtil.copyList(presentations));
        }
        if (behavior != null) {
            hash.put("b5", StringUtil.copyList(behavior));
        }
        if (annotatedElementInv != null) {
            hash.put("a4", StringUtil.copyList(annotatedElementInv));
        }
        // These three lists are stored without a null check and always as copies, so later edits
        // to the live lists do not reach the saved state.
        hash.put("c6", StringUtil.copyList(constraint));
        hash.put("cd7", StringUtil.copyList(clientDependency));
        hash.put("sd7", StringUtil.copyList(supplierDependency));
        // NONE marks a missing definition; a present one is stored as a clone so later changes to
        // it do not reach the saved state.
        hash.put("df0", definition == null ? NONE : definition.clone());
    }

    public void restoreState(Hashtable hash) {
        // Only keys that are present overwrite a field. The superclass state is restored last.
        setChanged();
        String str = (String) hash.get("u2");
        if (str != null) {
            // For example, a state saved while the id was null has no u2 key, so the current id is
            // kept.
            id = str;
        }

        Integer v = (Integer) hash.get("vr1");
        if (v != null) {
            version = v.intValue();
        }

        UName n = (UName) hash.get("n0");
        if (n != null) {
            name = n;
        }

        // An element stored as a root is saved with no ownership, and restored without one.
        if (hash.containsKey("n1")) {
            namespaceOwnership = (UElementOwnership) unmark(hash.get("n1"));
        }

        List lists = (List) hash.get("s2");
        if (lists != null) {
            // Each restored list is a fresh copy of the stored one, so edits after the restore
            // never alter the saved state and it can be restored again.
            stereotypes = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("t0");
        if (lists != null) {
            taggedValue = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("p4");
        if (lists != null) {
            presentations = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("b5");
        if (lists != null) {
            behavior = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("a4");
        if (lists != null) {
            annotatedElementInv = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("c6");
        if (lists != null) {
            constraint = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("cd7");
        if (lists != null) {
            clientDependency = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("sd7");
        if (lists != null) {
            supplierDependency = StringUtil.copyList(lists);
        }

        if (hash.containsKey("df0")) {
            UUninterpreted value = (UUninterpreted) unmark(hash.get("df0"));
            // The stored definition is cloned again for the same reason; unmark giving null
            // restores an element with no definition.
            definition = value == null ? null : (UUninterpreted) value.clone();
        }
        // The superclass state is restored after this class's fields, the reverse of storeState,
        // which saves the superclass state first.
        super.restoreState(hash);
    }

    /**
     * The clone has its own lists, holding the same elements, and its own name.
     */
    public Object clone() {
        // Only the name, the lists and the definition are replaced below; id, version, namespace
        // ownership and readOnly keep the values the superclass clone gives them.
        UModelElementImp c = (UModelElementImp) super.clone();
        if (name != null) {
            c.name = (UName) name.clone();
        }
        c.stereotypes = StringUtil.copyList(stereotypes);
        c.taggedValue = StringUtil.copyList(taggedValue);
        c.presentations = StringUtil.copyList(presentations);
        c.behavior = StringUtil.copyList(behavior);
        c.annotatedElementInv = StringUtil.copyList(annotatedElementInv);
        c.constraint = StringUtil.copyList(constraint);
        c.clientDependency = StringUtil.copyList(clientDependency);
        c.supplierDependency = StringUtil.copyList(supplierDependency);
        if (definition != null) {
            c.definition = (UUninterpreted) definition.clone();
        }
        return c;
    }
}
