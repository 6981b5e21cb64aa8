package com.fenralia.jude.api.inf.model;

/**
 * An include relationship between two use cases.
 */
public interface IInclude extends INamedElement {

    /**
     * @return the use case that is included
     */
    IUseCase getAddition();

    /**
     * @return the use case that includes the addition
     */
    IUseCase getIncludingCase();
}
