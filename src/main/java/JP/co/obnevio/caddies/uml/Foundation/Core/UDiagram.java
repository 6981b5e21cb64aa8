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

    /**
     * Returns the argument of the diagram, shown in brackets after its name in the frame.
     *
     * @return the argument, "" when the diagram has none
     */
    String getArgument();

    /**
     * @param argument the argument of the diagram, "" for none
     */
    void setArgument(String argument);

    /**
     * Returns the short name of the diagram's kind written in the tab of its frame, as UML 2
     * writes it: "class", "uc", "stm", "act", "sd", "comm", "cmp" or "dep".
     *
     * @return the short name, or null for a kind that has none (such as a mind map)
     */
    String getAbbreviateType();
}
