package JP.co.obnevio.caddies.uml.Foundation.Core;

import unnamed.PresentationBase;

/**
 * A diagram. It is a model element owned by a namespace; its presentations are the
 * presentations drawn on it. Its style map holds the default look of those presentations.
 */
public interface UDiagram extends UModelElement, PresentationBase {

    /**
     * Returns the kind of the diagram, such as "Class Diagram", "UseCase Diagram" or "MindMap".
     *
     * @return the diagram type
     */
    String getDiagramType();

    /**
     * Sets the kind of the diagram.
     *
     * @param diagramType the diagram type
     */
    void setDiagramType(String diagramType);
}
