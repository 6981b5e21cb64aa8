package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationshipImp;

import java.util.Hashtable;

/**
 * An include: the base use case includes the behaviour of the addition. Like the other model
 * elements, a mutator changes this include only; the use cases' side of the link is kept in step
 * by the caller.
 */
public class UIncludeImp extends URelationshipImp implements UInclude {

    public static final long serialVersionUID = 3820586015123984237L;

    public UUseCase base = null;

    public UUseCase addition = null;

    public UIncludeImp() {
        super();
    }

    public UUseCase getBase() {
        return base;
    }

    /**
     * Only this side changes; the base's include list is kept in step by the caller.
     */
    public void setBase(UUseCase base) {
        this.base = base;
        setChanged();
    }

    public UUseCase getAddition() {
        return addition;
    }

    public void setAddition(UUseCase addition) {
        this.addition = addition;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // "b2" is also UExtendImp's base key; no object is both, but it must still differ from
        // URelationshipImp's keys.
        hash.put("b2", nullable(base));
        hash.put("a6", nullable(addition));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // Fields whose key is missing keep their value.
        if (hash.containsKey("b2")) {
            base = (UUseCase) unmark(hash.get("b2"));
        }
        if (hash.containsKey("a6")) {
            addition = (UUseCase) unmark(hash.get("a6"));
        }
        super.restoreState(hash);
    }
}
