package com.fenralia.jude.api.inf.model;

/**
 * A parameter of an operation.
 */
public interface IParameter extends INamedElement {

    /**
     * @return the type
     */
    IClass getType();

    /**
     * @return the type as written
     */
    String getTypeExpression();
}
