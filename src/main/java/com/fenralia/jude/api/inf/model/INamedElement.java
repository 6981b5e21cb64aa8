package com.fenralia.jude.api.inf.model;

/**
 * A model element with a name, such as a package, a class or an attribute.
 */
public interface INamedElement extends IElement {

    /**
     * @return the name
     */
    String getName();

    /**
     * @return the diagrams this element owns, in their order
     */
    IDiagram[] getDiagrams();
}
