package com.fenralia.jude.api.inf.model;

/**
 * A class.
 */
public interface IClass extends INamedElement {

    /**
     * @return the attributes, in their order
     */
    IAttribute[] getAttributes();

    /**
     * @return the operations, in their order
     */
    IOperation[] getOperations();
}
