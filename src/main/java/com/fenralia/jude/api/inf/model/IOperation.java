package com.fenralia.jude.api.inf.model;

/**
 * An operation of a class.
 */
public interface IOperation extends INamedElement {

    /**
     * @return the parameters, in their order; the returned value is not one of them
     */
    IParameter[] getParameters();

    /**
     * @return the type of the returned value as written, or "" when none is set
     */
    String getReturnTypeExpression();
}
