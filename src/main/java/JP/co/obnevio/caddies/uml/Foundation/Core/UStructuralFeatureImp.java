package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;

import java.util.Hashtable;
import java.util.Objects;

/**
 * A structural feature, and the implementation attributes build on.
 */
public class UStructuralFeatureImp extends UFeatureImp implements UStructuralFeature {

    public static final long serialVersionUID = 8857436126380853437L;

    /*
     * type         : UClassifier
     * multiplicity : UMultiplicity
     * changeable   : UChangeableKind
     * targetScope  : UScopeKind
     */

    public UClassifier type = null;

    /** No ranges: the type is not an array. */
    public UMultiplicity multiplicity = new UMultiplicity();

    public UChangeableKind changeable = UChangeableKind.NONE;

    public UScopeKind targetScope = UScopeKind.INSTANCE;

    public UStructuralFeatureImp() {
        super();
    }

    public UClassifier getType() {
        return type;
    }

    public void setType(UClassifier type) {
        this.type = type;
        setChanged();
    }

    public UMultiplicity getMultiplicity() {
        return multiplicity;
    }

    public void setMultiplicity(UMultiplicity multiplicity) {
        // Keeps the given instance; later edits to it by the caller change this feature too.
        this.multiplicity = multiplicity;
        setChanged();
    }

    public UChangeableKind getChangeable() {
        return changeable;
    }

    public void setChangeable(UChangeableKind changeable) {
        this.changeable = changeable;
        setChanged();
    }

    public UScopeKind getTargetScope() {
        return targetScope;
    }

    public void setTargetScope(UScopeKind targetScope) {
        this.targetScope = targetScope;
        setChanged();
    }

    public boolean attributesEqual(UElement element) {
        // The cast comes only after the superclass test passes; the element must then be a
        // UStructuralFeature.
        if (super.attributesEqual(element)) {
            UStructuralFeature f = (UStructuralFeature) element;
            // Objects.equals lets null match null; the type is not compared.
            if (!Objects.equals(changeable, f.getChangeable())) return false;
            if (!Objects.equals(multiplicity, f.getMultiplicity())) return false;
            if (!Objects.equals(targetScope, f.getTargetScope())) return false;
            return true;
        }
        return false;
    }

    public void copyAttributes(UElement in) {
        super.copyAttributes(in);
        UStructuralFeature f = (UStructuralFeature) in;
        // The multiplicity is copied, as its ranges are edited in place; the kinds are shared.
        // The type is a reference and is not copied.
        changeable = f.getChangeable();
        // A null multiplicity is copied as null.
        multiplicity = f.getMultiplicity() == null ? null
                : (UMultiplicity) f.getMultiplicity().clone();
        targetScope = f.getTargetScope();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // Stored even when null, through nullable; restore tests with containsKey, so a null type
        // is restored too.
        hash.put("t2", nullable(type));
        if (multiplicity != null) {
            // A copy, since the ranges of a multiplicity are edited in place.
            hash.put("m1", multiplicity.clone());
        }
        // A null kind is not stored, and restoring then keeps the current kind instead of setting
        // null.
        if (changeable != null) {
            hash.put("c0", changeable);
        }
        if (targetScope != null) {
            hash.put("t1", targetScope);
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.containsKey("t2")) {
            type = (UClassifier) unmark(hash.get("t2"));
        }

        // A missing m1 (the multiplicity was null when stored) keeps the current multiplicity
        // rather than clearing it.
        UMultiplicity mult = (UMultiplicity) hash.get("m1");
        if (mult != null) {
            // Copied again, so the stored state can be restored more than once.
            multiplicity = (UMultiplicity) mult.clone();
        }

        UChangeableKind chen = (UChangeableKind) hash.get("c0");
        if (chen != null) {
            changeable = chen;
        }

        UScopeKind scope = (UScopeKind) hash.get("t1");
        if (scope != null) {
            targetScope = scope;
        }

        super.restoreState(hash);
    }

    /**
     * The clone has its own multiplicity.
     */
    public Object clone() {
        UStructuralFeatureImp c = (UStructuralFeatureImp) super.clone();
        // Without a multiplicity the clone shares the null; the type and the kinds stay shared.
        if (multiplicity != null) {
            c.multiplicity = (UMultiplicity) multiplicity.clone();
        }
        return c;
    }
}
