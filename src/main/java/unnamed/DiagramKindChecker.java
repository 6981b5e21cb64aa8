package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * Tells kinds of diagrams apart where they are made or copied differently.
 */
public class DiagramKindChecker {

    /**
     * Tells whether the diagram is drawn without a frame, as a mind map is: such a diagram is
     * made anew by its controller's plain createDiagram, which adds no frame.
     *
     * @param diagram the diagram
     * @return true for a mind map
     */
    public static boolean isSimpleDiagram(UDiagram diagram) {
        // Only a mind map counts; any other diagram, and null, gives false, as instanceof does.
        return diagram instanceof UMindMapDiagram;
    }
}
