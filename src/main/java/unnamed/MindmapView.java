package unnamed;

import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

/**
 * The view of a mind map diagram of the current project; it provides the project's file like
 * every element view.
 */
public class MindmapView extends ElementViewImpl {

    /**
     * @param diagram the mind map shown; it belongs to the current project, whose file the view
     *            provides
     */
    public MindmapView(UMindMapDiagram diagram) {
    }
}
