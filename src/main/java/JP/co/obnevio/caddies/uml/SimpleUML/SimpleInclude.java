package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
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
     * @param entityStore the model store the include is in
     * @param include the include to work on
     */
    public SimpleInclude(ModelDocument entityStore, UInclude include) {
        super(entityStore, include);
    }

    /**
     * Makes another use case the base of the include worked on, moving the include from the old
     * base's includes to the new one's.
     *
     * @param base the use case that includes from now on
     */
    public void setBase(UUseCase base) {
        UInclude include = (UInclude) element;
        UUseCase old = include.getBase();
        // With the same base, nothing is changed nor passed to prepareForChange.
        if (old == base) {
            return;
        }
        // The old base drops the include before the new one adds it, so the include sits in only
        // one base's includes at a time. A fresh include has no old base.
        if (old != null) {
            ModelDocument.prepareForChange(old);
            old.removeInclude(include);
        }
        ModelDocument.prepareForChange(include);
        include.setBase(base);
        ModelDocument.prepareForChange(base);
        base.addInclude(include);
    }

    /**
     * Makes another use case the addition of the include worked on, moving the include from the
     * old addition's inverse list to the new one's.
     *
     * @param addition the use case included from now on
     */
    public void setAddition(UUseCase addition) {
        UInclude include = (UInclude) element;
        UUseCase old = include.getAddition();
        if (old == addition) {
            return;
        }
        // As in setBase, the old addition drops the include first, so only one addition lists it
        // at a time.
        if (old != null) {
            ModelDocument.prepareForChange(old);
            old.removeAdditionInv(include);
        }
        ModelDocument.prepareForChange(include);
        include.setAddition(addition);
        ModelDocument.prepareForChange(addition);
        addition.addAdditionInv(include);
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
        // Both use cases are passed to prepareForChange before their lists grow. The new include
        // is not, since it was only just registered.
        ModelDocument.prepareForChange(base);
        base.addInclude(include);
        ModelDocument.prepareForChange(addition);
        addition.addAdditionInv(include);
        setNamespace(base.getNamespace(), include);
        setElement(include);
        return include;
    }
}
