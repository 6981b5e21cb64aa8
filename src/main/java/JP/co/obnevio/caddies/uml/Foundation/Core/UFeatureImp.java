/*
 * Holds the state that all features of a classifier share: the owning classifier, the visibility
 * (public until set) and the owner scope (instance until set). Each setter marks the object
 * changed. copyAttributes copies the two kinds but not the owner reference, and storeState and
 * restoreState save and bring back all three under their own keys, on top of the model-element
 * state.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.Hashtable;

/**
 * The common implementation of the features of a classifier.
 */
public abstract class UFeatureImp extends UModelElementImp implements UFeature {

    public static final long serialVersionUID = -5594905373614581146L;

    /*
     * owner : UClassifier
     */

    public UClassifier owner = null;

    public UVisibilityKind visibility = UVisibilityKind.PUBLIC;

    public UScopeKind ownerScope = UScopeKind.INSTANCE;

    public UFeatureImp() {
        super();
    }

    public UClassifier getOwner() {
        return owner;
    }

    public void setOwner(UClassifier owner) {
        this.owner = owner;
        setChanged();
    }

    public UVisibilityKind getVisibility() {
        return visibility;
    }

    public void setVisibility(UVisibilityKind visibility) {
        this.visibility = visibility;
        setChanged();
    }

    public UScopeKind getOwnerScope() {
        return ownerScope;
    }

    public void setOwnerScope(UScopeKind ownerScope) {
        this.ownerScope = ownerScope;
        setChanged();
    }

    /**
     * Copies the visibility and the owner scope; the kinds are shared.
     */
    public void copyAttributes(UElement in) {
        // The argument must be a UFeature, or the casts below throw a ClassCastException; the
        // owner is left untouched.
        super.copyAttributes(in);
        visibility = ((UFeature) in).getVisibility();
        ownerScope = ((UFeature) in).getOwnerScope();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // The owner key is written even when there is no owner, so a restore can set it back to
        // null; the value goes through nullable because a Hashtable takes no null values.
        hash.put("o3", nullable(owner));
        hash.put("f_visibility", visibility);
        hash.put("f_ownerScope", ownerScope);
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // The owner is checked with containsKey and unmarked, so a stored empty owner comes back
        // as null; the kinds are set only when a non-null value is found.
        if (hash.containsKey("o3")) {
            owner = (UClassifier) unmark(hash.get("o3"));
        }
        if (hash.get("f_visibility") != null) {
            visibility = (UVisibilityKind) hash.get("f_visibility");
        }
        if (hash.get("f_ownerScope") != null) {
            ownerScope = (UScopeKind) hash.get("f_ownerScope");
        }
        // The superclass state is restored last, after this class's own fields.
        super.restoreState(hash);
    }
}
