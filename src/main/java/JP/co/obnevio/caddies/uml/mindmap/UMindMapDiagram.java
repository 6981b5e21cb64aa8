package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A mind map: a diagram of type "MindMap" whose presentations are topics around a root topic.
 */
public interface UMindMapDiagram extends UDiagram {

    /**
     * Returns the root topic, the one every other topic of the mind map hangs under.
     *
     * @return the root topic
     */
    IMMTopicPresentation getRoot();

    /**
     * Makes the topic the root of the mind map.
     *
     * @param root the topic, placed on this diagram
     */
    void setRoot(IMMTopicPresentation root);

    /**
     * Lays the topics out again after one changed its size, on the side of the root the topic
     * lies (its position).
     *
     * @param position the side of the changed topic, as IMMTopicPresentation.getPosition gives it
     */
    void startLayout(String position);

    /**
     * Lays all the topics out again, on both sides of the root.
     */
    void startLayout();

    /**
     * Lays all the topics out again, on both sides of the root.
     *
     * @param resize true to make each auto-resized topic fit its text first; false to keep the
     *     sizes, as after topics only moved in the tree
     */
    void startLayout(boolean resize);
}
