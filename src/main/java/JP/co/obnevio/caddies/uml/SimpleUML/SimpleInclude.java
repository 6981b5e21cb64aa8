package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UIncludeImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ModelDocument;

/**
 * The controller of an include: it makes an include of an addition use case in a base use
 * case, keeping both use cases' lists of includes in step.
 */
public class SimpleInclude extends SimpleModelElement {

    /**
     * @param entityStore the model store the include is made in
     */
    public SimpleInclude(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes an include of the addition in the base, owned by the namespace of the base,
     * registers it in the model store and makes it the one worked on.
     *
     * @param base the use case that includes
     * @param addition the use case included
     * @return the new include
     */
    public UModelElement createInclude(UUseCase base, UUseCase addition) {
        UIncludeImp include = new UIncludeImp();
        entityStore.register(include);
        include.setBase(base);
        include.setAddition(addition);
        ModelDocument.prepareForChange(base);
        base.addInclude(include);
        ModelDocument.prepareForChange(addition);
        addition.addAdditionInv(include);
        setNamespace(base.getNamespace(), include);
        setElement(include);
        return include;
    }
}
