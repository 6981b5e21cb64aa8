package com.fenralia.jude.api.inf.model;

/**
 * An attribute of a class.
 */
public interface IAttribute extends INamedElement {

    /**
     * @return the type, or null when none is set
     */
    IClass getType();

    /**
     * @return the type as written, or "" when no type is set
     */
    String getTypeExpression();
}
