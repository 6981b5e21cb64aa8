/*
 * Adds a pseudostate kind, INITIAL until set, to the vertex data, and takes it into comparison,
 * attribute copying and undo snapshots.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

import java.util.Hashtable;
import java.util.Objects;

/**
 * A pseudostate.
 */
public class UPseudostateImp extends UStateVertexImp implements UPseudostate {

    public static final long serialVersionUID = -8017711598785307431L;

    /*
     * kind : UPseudostateKind
     */

    public UPseudostateKind kind = UPseudostateKind.INITIAL;

    public UPseudostateImp() {
        super();
    }

    public UPseudostateKind getKind() {
        return kind;
    }

    public void setKind(UPseudostateKind kind) {
        this.kind = kind;
        setChanged();
    }

    /**
     * Besides the name, the kind must be equal.
     */
    public boolean attributesEqual(UElement element) {
        // Objects.equals lets two null kinds match; element must be a UPseudostate or the cast
        // throws ClassCastException.
        return super.attributesEqual(element)
                && Objects.equals(kind, ((UPseudostate) element).getKind());
    }

    public void copyAttributes(UElement in) {
        super.copyAttributes(in);
        // The same cast rule as in attributesEqual holds: in must be a UPseudostate.
        kind = ((UPseudostate) in).getKind();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // A null kind is not written, since Hashtable rejects null values.
        if (kind != null) {
            hash.put("k9", kind);
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        UPseudostateKind k = (UPseudostateKind) hash.get("k9");
        // A snapshot without k9 leaves the current kind in place.
        if (k != null) {
            kind = k;
        }
        super.restoreState(hash);
    }
}
