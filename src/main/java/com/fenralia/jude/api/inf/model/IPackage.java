package com.fenralia.jude.api.inf.model;

/**
 * A package.
 */
public interface IPackage extends INamedElement {

    /**
     * @return the packages and classes the package owns directly, in their order
     */
    INamedElement[] getOwnedElements();
}
