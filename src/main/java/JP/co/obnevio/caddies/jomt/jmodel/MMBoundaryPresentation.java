package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.util.Hashtable;
import java.util.List;

import unnamed.MMStyleUtil;
import unnamed.ModelDocument;

/**
 * The boundary of a mind map topic: an outline drawn around the topic and the topics under it
 * that are shown. Its outline ("cloud", "straightLine" or "roundedLine") is read through
 * MMStyleUtil; whether it is shown is a flag kept on its topic (MMStyleUtil.setBoundaryVisible).
 */
public class MMBoundaryPresentation extends RectPresentation implements IMMBoundaryPresentation {

    public static final long serialVersionUID = 5264310815207339921L;

    /** The space between the outline and the topics inside it. */
    private static final double MARGIN = 6.0;

    /** The topic the boundary is drawn around. */
    public IMMTopicPresentation topic = null;

    public MMBoundaryPresentation() {
        super();
    }

    public IMMTopicPresentation getTopic() {
        return topic;
    }

    public void setTopic(IMMTopicPresentation topic) {
        setChanged();
        this.topic = topic;
    }

    /**
     * @return true when the boundary has a topic whose flag shows it and the topic is not hidden
     *     by a folded topic above it
     */
    public boolean isVisible() {
        // All three must hold: there is a topic, its boundary flag is on, and no folded topic
        // above it hides it.
        return topic != null && MMStyleUtil.isBoundaryFlagOn(topic) && topic.isShowWithFolded();
    }

    /**
     * @return the rectangle around the topic and the topics under it that are shown, widened by
     *     a margin; at the location when there is no topic
     */
    public Rectangle2d getBoundsRect() {
        if (topic == null) {
            return new Rectangle2d(getLocation().x, getLocation().y, 0, 0);
        }
        Rectangle2d bounds = topic.getBoundsRect();
        double minX = bounds.getMinX();
        double minY = bounds.getMinY();
        double maxX = bounds.getMaxX();
        double maxY = bounds.getMaxY();
        // A folded topic shows none of the topics under it, so only its own bounds count.
        if (!topic.isFolded()) {
            List children = topic.getAllChildren();
            for (int i = 0; i < children.size(); i++) {
                IMMTopicPresentation child = (IMMTopicPresentation) children.get(i);
                if (child.isShowWithFolded()) {
                    // a boundary shown round a topic under this one stands inside this one
                    IMMBoundaryPresentation inner = child.getBoundary();
                    // A visible inner boundary already includes its margin, so the outer outline
                    // lies another 6 beyond it: 12 from that child's topics.
                    Rectangle2d r = inner != null && inner.isVisible() ? inner.getBoundsRect()
                        : child.getBoundsRect();
                    minX = Math.min(minX, r.getMinX());
                    minY = Math.min(minY, r.getMinY());
                    maxX = Math.max(maxX, r.getMaxX());
                    maxY = Math.max(maxY, r.getMaxY());
                }
            }
        }
        // Topics that span x from 100 to 200 give x = 94 and a width of 100 + 12 = 112.
        return new Rectangle2d(minX - MARGIN, minY - MARGIN, maxX - minX + 2 * MARGIN,
                maxY - minY + 2 * MARGIN);
    }

    /**
     * Takes the boundary off the diagram; its topic no longer has a boundary.
     */
    public void remove() {
        // The topic is cleared only while it still points to this boundary, so removing a replaced
        // boundary leaves its successor in place.
        if (topic != null && topic.getBoundary() == this) {
            // Called before the topic is changed.
            ModelDocument.prepareForChange(topic);
            topic.setBoundary(null);
        }
        super.remove();
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("mmb_topic", nullable(topic));
    }

    public void restoreState(Hashtable h) {
        if (h.containsKey("mmb_topic")) {
            topic = (IMMTopicPresentation) unmark(h.get("mmb_topic"));
        }
        super.restoreState(h);
    }
}
