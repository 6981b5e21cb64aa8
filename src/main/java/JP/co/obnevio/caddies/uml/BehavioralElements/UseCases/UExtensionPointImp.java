package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * An extension point of a use case. Like the other model elements, a mutator changes this
 * extension point only; the use case's list of extension points is kept in step by the caller.
 */
public class UExtensionPointImp extends UModelElementImp implements UExtensionPoint {

    public static final long serialVersionUID = 5148306297441853012L;

    /*
     * useCase : UUseCase (the use case that has this extension point)
     */
    public UUseCase useCase = null;

    public UExtensionPointImp() {
        super();
    }

    public UUseCase getUseCase() {
        return useCase;
    }

    /**
     * Not part of UExtensionPoint, so setting it needs this class; the use case's extensionPoint
     * list is not touched.
     */
    public void setUseCase(UUseCase useCase) {
        this.useCase = useCase;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("u5", nullable(useCase));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // Without the key the owning use case stays as it is.
        if (hash.containsKey("u5")) {
            useCase = (UUseCase) unmark(hash.get("u5"));
        }
        super.restoreState(hash);
    }
}
