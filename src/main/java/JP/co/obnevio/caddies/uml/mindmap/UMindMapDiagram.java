package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A mind map: a diagram of type "MindMap" whose presentations are topics around a root topic.
 */
public interface UMindMapDiagram extends UDiagram {
}
