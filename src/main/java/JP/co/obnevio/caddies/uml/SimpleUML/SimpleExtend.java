package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtendImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ModelDocument;

/**
 * The controller of an extend: it makes an extend of a base use case by an extension use case,
 * keeping both use cases' lists of extends in step.
 */
public class SimpleExtend extends SimpleModelElement {

    /**
     * @param entityStore the model store the extend is made in
     */
    public SimpleExtend(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the extend is in
     * @param extend the extend to work on
     */
    public SimpleExtend(ModelDocument entityStore, UExtend extend) {
        super(entityStore, extend);
    }

    /**
     * Makes another use case the base of the extend worked on, moving the extend from the old
     * base's inverse list to the new one's.
     *
     * @param base the use case extended from now on
     */
    public void setBase(UUseCase base) {
        UExtend extend = (UExtend) element;
        UUseCase old = extend.getBase();
        // Nothing is recorded when the base does not change.
        if (old == base) {
            return;
        }
        // A base is taken out only when there is one; on an extend without a base, the new one is
        // just added.
        if (old != null) {
            ModelDocument.prepareForChange(old);
            old.removeExtendBaseInv(extend);
        }
        ModelDocument.prepareForChange(extend);
        extend.setBase(base);
        // base must not be null: it is used here after the extend already refers to it.
        ModelDocument.prepareForChange(base);
        base.addExtendBaseInv(extend);
    }

    /**
     * Makes another use case the extension of the extend worked on, moving the extend from the
     * old extension's extends to the new one's.
     *
     * @param extension the use case that extends from now on
     */
    public void setExtension(UUseCase extension) {
        UExtend extend = (UExtend) element;
        UUseCase old = extend.getExtension();
        // Nothing is recorded when the extension does not change.
        if (old == extension) {
            return;
        }
        if (old != null) {
            ModelDocument.prepareForChange(old);
            old.removeExtend(extend);
        }
        ModelDocument.prepareForChange(extend);
        extend.setExtension(extension);
        // extension must not be null: it is used here after the extend already refers to it.
        ModelDocument.prepareForChange(extension);
        extension.addExtend(extend);
    }

    /**
     * Makes an extend of the base by the extension, owned by the namespace of the extension,
     * registers it in the model store and makes it the one worked on.
     *
     * @param base the use case extended
     * @param extension the use case that extends it
     * @return the new extend
     */
    public UModelElement createExtend(UUseCase base, UUseCase extension) {
        UExtendImp extend = new UExtendImp();
        entityStore.register(extend);
        // The new extend's own ends are set without preparing it. Only the two use cases, which
        // existed before, are prepared before their lists change.
        extend.setBase(base);
        extend.setExtension(extension);
        ModelDocument.prepareForChange(extension);
        extension.addExtend(extend);
        ModelDocument.prepareForChange(base);
        base.addExtendBaseInv(extend);
        // The extend is owned by the extension's namespace, not the base's.
        setNamespace(extension.getNamespace(), extend);
        setElement(extend);
        return extend;
    }
}
