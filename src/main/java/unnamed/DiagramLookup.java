package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Iterator;

/**
 * Finds diagrams among the entities of a project read from a file, such as the mind map of a
 * template project.
 */
public class DiagramLookup {

    /**
     * Returns the first diagram of the kind among the entities of the project.
     *
     * @param root the entities of the project
     * @param diagramType the kind of diagram, as UDiagram.getDiagramType gives it ("MindMap")
     * @return the diagram; null when the project has none of the kind
     */
    public static UDiagram findDiagram(EntityRoot root, String diagramType) {
        // Entities are seen in the iterator's order, so with several diagrams of the kind the
        // first one met is returned.
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            // Null and non-diagram entities are passed over. diagramType is the receiver of
            // equals, so it must not be null once a diagram is met.
            if (entity instanceof UDiagram
                    && diagramType.equals(((UDiagram) entity).getDiagramType())) {
                return (UDiagram) entity;
            }
        }
        return null;
    }
}
