package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

/**
 * An include relationship: the base use case includes the behaviour of the addition use case.
 */
public interface UInclude extends URelationship {

    /**
     * Returns the base use case: the one that includes the addition.
     *
     * @return the base, null if none is set
     */
    UUseCase getBase();

    /**
     * Returns the addition use case: the one that is included.
     *
     * @return the addition, null if none is set
     */
    UUseCase getAddition();

    /**
     * Sets the base use case, the one that includes the addition.
     */
    void setBase(UUseCase base);

    /**
     * Sets the addition use case, the one the base includes.
     */
    void setAddition(UUseCase addition);
}
