package com.fenralia.jude.api.inf.model;

/**
 * A diagram.
 */
public interface IDiagram extends INamedElement {

    /**
     * @return the kind of the diagram, such as "Class Diagram"
     */
    String getDiagramType();
}
