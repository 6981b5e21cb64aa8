package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;

/**
 * An extend relationship: the extension use case adds behaviour to the base use case.
 */
public interface UExtend extends URelationship {

    /**
     * Returns the base use case: the one the extension adds behaviour to.
     *
     * @return the base, null if none is set
     */
    UUseCase getBase();

    /**
     * Returns the extension use case: the one that adds behaviour.
     *
     * @return the extension, null if none is set
     */
    UUseCase getExtension();

    /**
     * Sets the base use case, the one the extension adds behaviour to.
     */
    void setBase(UUseCase base);

    /**
     * Sets the extension use case, the one adding behaviour.
     */
    void setExtension(UUseCase extension);
}
