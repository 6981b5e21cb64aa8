package JP.co.obnevio.caddies.uml.SimpleUML;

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
        extend.setBase(base);
        extend.setExtension(extension);
        ModelDocument.prepareForChange(extension);
        extension.addExtend(extend);
        ModelDocument.prepareForChange(base);
        base.addExtendBaseInv(extend);
        setNamespace(extension.getNamespace(), extend);
        setElement(extend);
        return extend;
    }
}
