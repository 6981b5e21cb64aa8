package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

import java.util.Hashtable;
import java.util.List;

/**
 * A parameter.
 */
public class UParameterImp extends UModelElementImp implements UParameter {

    public static final long serialVersionUID = -2270880652271553718L;

    /*
     * behavioralFeature : UBehavioralFeature
     * type              : UClassifier
     */

    public UBehavioralFeature behavioralFeature = null;

    public UClassifier type = null;

    public UParameterDirectionKind kind = UParameterDirectionKind.IN;

    public UParameterImp() {
        super();
    }

    public UBehavioralFeature getBehavioralFeature() {
        return behavioralFeature;
    }

    public void setBehavioralFeature(UBehavioralFeature feature) {
        this.behavioralFeature = feature;
        setChanged();
    }

    public UClassifier getType() {
        return type;
    }

    public void setType(UClassifier type) {
        this.type = type;
        setChanged();
    }

    /**
     * A parameter is written to XMI inside its behavioural feature.
     */
    public UElement getXMINamespace() {
        // Null until a feature is set.
        return behavioralFeature;
    }

    /**
     * A parameter refers to its type in XMI.
     */
    public List getXMIReferenceElements() {
        List typeList = super.getXMIReferenceElements();
        if (type != null) {
            // Added to the list the superclass returns; a parameter without a type adds nothing.
            typeList.add(type);
        }
        return typeList;
    }

    public UParameterDirectionKind getKind() {
        return kind;
    }

    public void setKind(UParameterDirectionKind kind) {
        this.kind = kind;
        setChanged();
    }

    /**
     * Copies the name and the direction; the type is a reference and is not copied.
     */
    public void copyAttributes(UElement in) {
        super.copyAttributes(in);
        // The source must be a UParameter, or the cast throws ClassCastException.
        kind = ((UParameter) in).getKind();
    }

    /**
     * A parameter's name need be unique only among the parameters of its operation, so a copy
     * made for another operation (a duplicated operation's) keeps it.
     */
    public boolean isNameCopied() {
        return true;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // The kind must not be null here, as a Hashtable takes no null values.
        hash.put("k3", kind);
        // The references are always stored, even when null, through nullable, and come back
        // through unmark; restore tests with containsKey, so a stored null clears the reference.
        hash.put("b3", nullable(behavioralFeature));
        hash.put("t3", nullable(type));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.containsKey("b3")) {
            behavioralFeature = (UBehavioralFeature) unmark(hash.get("b3"));
        }
        if (hash.containsKey("t3")) {
            type = (UClassifier) unmark(hash.get("t3"));
        }
        // A missing or null kind leaves the current direction, IN by default.
        if (hash.get("k3") != null) {
            kind = (UParameterDirectionKind) hash.get("k3");
        }
        super.restoreState(hash);
    }
}
