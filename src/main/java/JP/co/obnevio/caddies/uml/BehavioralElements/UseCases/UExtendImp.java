package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationshipImp;

import java.util.Hashtable;

/**
 * An extend: the extension use case extends the behaviour of the base. Like the other model
 * elements, a mutator changes this extend only; the use cases' side of the link is kept in step
 * by the caller.
 */
public class UExtendImp extends URelationshipImp implements UExtend {

    public static final long serialVersionUID = -7301620937715404419L;

    public UUseCase base = null;

    public UUseCase extension = null;

    public UExtendImp() {
        super();
    }

    public UUseCase getBase() {
        return base;
    }

    /**
     * Only this side changes; the base's extendBaseInv list is kept in step by the caller.
     */
    public void setBase(UUseCase base) {
        this.base = base;
        setChanged();
    }

    public UUseCase getExtension() {
        return extension;
    }

    public void setExtension(UUseCase extension) {
        this.extension = extension;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // "b2" is also UIncludeImp's base key without clashing, as no object is both; it must
        // still differ from URelationshipImp's keys.
        hash.put("b2", nullable(base));
        hash.put("e3", nullable(extension));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // Fields whose key is missing keep their value.
        if (hash.containsKey("b2")) {
            base = (UUseCase) unmark(hash.get("b2"));
        }
        if (hash.containsKey("e3")) {
            extension = (UUseCase) unmark(hash.get("e3"));
        }
        super.restoreState(hash);
    }
}
