/*
 * Holds a classifier's links to other model elements as lists, and its flags and visibility as
 * fields; the add, remove and set methods each edit one field and then call setChanged. storeState
 * writes the superclass state first and then this class's lists and flags into a Hashtable under
 * short keys. restoreState calls setChanged, reads those keys back, leaves a field as it was when
 * its key is absent, and hands the table to the superclass last. clone starts from the superclass
 * clone and then gives the clone new list objects.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A classifier, and the implementation the special classifiers build on.
 */
public class UClassifierImp extends UNamespaceImp implements UClassifier {

    public static final long serialVersionUID = 3326437418547590187L;

    /*
     * structuralFeature : UStructuralFeature
     * associationEnd    : UAssociationEnd
     * behavioralFeature : UBehavioralFeature
     * representedClassifierInv : UCollaboration
     * typeInv           : UModelElement typed by this classifier
     * generalization    : UGeneralization (this is the subtype)
     * specialization    : UGeneralization (this is the supertype)
     * elementResidence  : UElementResidence (this is the resident)
     */

    public List structuralFeature = new ArrayList(0);

    /**
     * Association ends typed by this classifier; unlike the two feature lists,
     * getSurviveTogetherElements does not hand these on.
     */
    public List associationEnd = new ArrayList(0);

    public List behavioralFeature = new ArrayList(0);

    /**
     * No add or remove method in this class edits this list; here it changes only through the list
     * that getRepresentedClassifierInv returns, or is replaced by restoreState and clone.
     */
    public List representedClassifierInv = new ArrayList(0);

    /**
     * addTypeInv and removeTypeInv edit only this list; the typed element itself is not touched
     * here.
     */
    public List typeInv = new ArrayList(0);

    /**
     * Generalizations where this classifier is the subtype; specialization below holds those where
     * it is the supertype.
     */
    public List generalization = new ArrayList(0);

    public List specialization = new ArrayList(0);

    public List elementResidence = new ArrayList(0);

    public boolean isActive = false;

    public boolean isAbstract = false;

    public boolean isLeaf = false;

    /**
     * Starts as PUBLIC; restoreState keeps the current value when the table has no visibility
     * entry.
     */
    public UVisibilityKind visibility = UVisibilityKind.PUBLIC;

    public UClassifierImp() {
        super();
    }

    /**
     * Returns the field itself, not a copy, as every getter here does, so edits made through the
     * returned list do not call setChanged.
     */
    public List getStructuralFeatures() {
        return structuralFeature;
    }

    public void addStructuralFeature(UStructuralFeature feature) {
        // ArrayList.add keeps duplicates: adding the same feature twice gives two entries, and one
        // removeStructuralFeature call removes only the first of them.
        this.structuralFeature.add(feature);
        setChanged();
    }

    public void removeStructuralFeature(UStructuralFeature feature) {
        // Removing an element that is not in the list leaves the list unchanged, but setChanged is
        // still called.
        this.structuralFeature.remove(feature);
        setChanged();
    }

    /**
     * The classifier keeps no list of the association ends it specifies: the relation is held by
     * the ends' specifications alone, so the classifier is taken out of the end's.
     */
    public void removeParticipant(UAssociationEnd end) {
        // Nothing in this classifier changes and setChanged is not called here; only the end's
        // specification is edited.
        end.removeSpecification(this);
    }

    public List getAssociationEnds() {
        return associationEnd;
    }

    public void addAssociationEnd(UAssociationEnd end) {
        this.associationEnd.add(end);
        setChanged();
    }

    public void removeAssociationEnd(UAssociationEnd end) {
        this.associationEnd.remove(end);
        setChanged();
    }

    public List getBehavioralFeatures() {
        return behavioralFeature;
    }

    public void addBehavioralFeature(UBehavioralFeature feature) {
        this.behavioralFeature.add(feature);
        setChanged();
    }

    public void removeBehavioralFeature(UBehavioralFeature feature) {
        this.behavioralFeature.remove(feature);
        setChanged();
    }

    public void addTypeInv(UModelElement typed) {
        this.typeInv.add(typed);
        setChanged();
    }

    public void removeTypeInv(UModelElement typed) {
        this.typeInv.remove(typed);
        setChanged();
    }

    public List getRepresentedClassifierInv() {
        return representedClassifierInv;
    }

    public List getGeneralizations() {
        return generalization;
    }

    public void addGeneralization(UGeneralization g) {
        this.generalization.add(g);
        setChanged();
    }

    public void removeGeneralization(UGeneralization g) {
        this.generalization.remove(g);
        setChanged();
    }

    public List getSpecializations() {
        return specialization;
    }

    public void addSpecialization(UGeneralization s) {
        this.specialization.add(s);
        setChanged();
    }

    public void removeSpecialization(UGeneralization s) {
        this.specialization.remove(s);
        setChanged();
    }

    public List getElementResidences() {
        return elementResidence;
    }

    public void addElementResidence(UElementResidence residence) {
        this.elementResidence.add(residence);
        setChanged();
    }

    public void removeElementResidence(UElementResidence residence) {
        this.elementResidence.remove(residence);
        setChanged();
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        this.isActive = active;
        setChanged();
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
        setChanged();
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public void setLeaf(boolean isLeaf) {
        this.isLeaf = isLeaf;
        setChanged();
    }

    public UVisibilityKind getVisibility() {
        return visibility;
    }

    public void setVisibility(UVisibilityKind visibility) {
        this.visibility = visibility;
        setChanged();
    }

    /**
     * The features of a classifier survive together with it. Its association ends do not: an
     * association lives on its own and refers to the classifier.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        // Appends to the caller's list and returns that same list: the superclass's elements
        // first, then structural features, then behavioural features.
        super.getSurviveTogetherElements(fromBoss, list);
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, structuralFeature);
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, behavioralFeature);
        return list;
    }

    public void storeState(Hashtable hash) {
        // The superclass is stored first here, whereas restoreState reads this class's keys before
        // passing the table to the superclass.
        super.storeState(hash);
        // Hashtable.put throws NullPointerException on a null value, so a null list is left out
        // and restoreState then keeps whatever list the object holds.
        if (structuralFeature != null) {
            hash.put("s3", StringUtil.copyList(structuralFeature));
        }
        if (associationEnd != null) {
            hash.put("a1", StringUtil.copyList(associationEnd));
        }
        if (behavioralFeature != null) {
            hash.put("b2", StringUtil.copyList(behavioralFeature));
        }
        if (representedClassifierInv != null) {
            hash.put("r16", StringUtil.copyList(representedClassifierInv));
        }
        hash.put("t5", StringUtil.copyList(typeInv));
        hash.put("g1", StringUtil.copyList(generalization));
        hash.put("s4", StringUtil.copyList(specialization));
        hash.put("ca_residence", StringUtil.copyList(elementResidence));
        // The flags are boxed, since a Hashtable holds only objects; Boolean.valueOf never returns
        // null, so these puts need no guard.
        hash.put("i5", Boolean.valueOf(isActive));
        hash.put("ca_abstract", Boolean.valueOf(isAbstract));
        hash.put("ca_leaf", Boolean.valueOf(isLeaf));
        if (visibility != null) {
            hash.put("ca_visibility", visibility);
        }
    }

    public void restoreState(Hashtable hash) {
        // Called before any key is read, so the classifier is marked changed even when the table
        // holds none of its keys.
        setChanged();
        // Every list key is handled alike: a missing key leaves the field as it is, and a value
        // that is not a List fails at the cast with ClassCastException.
        List lists = (List) hash.get("s3");
        if (lists != null) {
            structuralFeature = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("a1");
        if (lists != null) {
            associationEnd = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("b2");
        if (lists != null) {
            behavioralFeature = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("r16");
        if (lists != null) {
            representedClassifierInv = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("t5");
        if (lists != null) {
            typeInv = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("g1");
        if (lists != null) {
            generalization = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("s4");
        if (lists != null) {
            specialization = StringUtil.copyList(lists);
        }

        lists = (List) hash.get("ca_residence");
        if (lists != null) {
            elementResidence = StringUtil.copyList(lists);
        }

        Boolean active = (Boolean) hash.get("i5");
        if (active != null) {
            isActive = active.booleanValue();
        }
        Boolean flag = (Boolean) hash.get("ca_abstract");
        if (flag != null) {
            isAbstract = flag.booleanValue();
        }
        flag = (Boolean) hash.get("ca_leaf");
        if (flag != null) {
            isLeaf = flag.booleanValue();
        }
        // Visibility is stored only when non-null, so an absent entry keeps the current value,
        // PUBLIC for a classifier never set otherwise.
        UVisibilityKind kind = (UVisibilityKind) hash.get("ca_visibility");
        if (kind != null) {
            visibility = kind;
        }

        super.restoreState(hash);
    }

    /**
     * The clone has its own lists, holding the same features and ends.
     */
    public Object clone() {
        // All eight list fields are replaced below; the flags and visibility are not touched, so
        // they stay as the superclass clone left them.
        UClassifierImp c = (UClassifierImp) super.clone();
        c.structuralFeature = StringUtil.copyList(structuralFeature);
        c.associationEnd = StringUtil.copyList(associationEnd);
        c.behavioralFeature = StringUtil.copyList(behavioralFeature);
        c.representedClassifierInv = StringUtil.copyList(representedClassifierInv);
        c.typeInv = StringUtil.copyList(typeInv);
        c.generalization = StringUtil.copyList(generalization);
        c.specialization = StringUtil.copyList(specialization);
        c.elementResidence = StringUtil.copyList(elementResidence);
        return c;
    }
}
