package com.fenralia.jude.api.inf.model;

/**
 * An extend relationship between two use cases.
 */
public interface IExtend extends INamedElement {

    /**
     * @return the extension use case of the extend: the one that adds behaviour
     */
    IUseCase getExtension();

    /**
     * @return the base use case of the extend: the one extended
     */
    IUseCase getExtendedCase();
}
