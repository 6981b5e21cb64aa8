package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * Questions about the kind of a diagram.
 */
public class DiagramStateUtil {

    /**
     * Tells whether a diagram is a mind map, whose presentations are topics.
     *
     * @param diagram the diagram
     * @return true for a mind map
     */
    public static boolean isMindMap(UDiagram diagram) {
        return diagram instanceof UMindMapDiagram;
    }

    /**
     * Tells whether a diagram is restricted, so that it may be looked at but not edited: it is
     * read-only, itself or as part of a read-only package.
     *
     * @param diagram the diagram
     * @return true for a restricted diagram
     */
    public static boolean isRestricted(UDiagram diagram) {
        return diagram.isReadOnly();
    }
}
