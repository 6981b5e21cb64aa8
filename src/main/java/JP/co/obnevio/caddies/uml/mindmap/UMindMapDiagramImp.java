package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.util.Hashtable;
import java.util.List;

import unnamed.ModelDocument;

/**
 * A mind map: a diagram whose topics hang in two trees, on the left and on the right of its
 * root topic. Its layout puts the children of a topic in a column beside it, centred on it.
 */
public class UMindMapDiagramImp extends UDiagramImp implements UMindMapDiagram {

    public static final long serialVersionUID = 6188374950219648803L;

    /** The space between a topic and the column of its children. */
    private static final double HORIZONTAL_GAP = 30.0;

    /** The space between two topics of a column. */
    private static final double VERTICAL_GAP = 10.0;

    /**
     * The space a shown boundary takes above and below its branch: its margin and the bulge of
     * a cloud's arcs.
     */
    private static final double BOUNDARY_GAP = 12.0;

    /*
     * root : IMMTopicPresentation
     */

    public IMMTopicPresentation root = null;

    public UMindMapDiagramImp() {
        super();
    }

    public IMMTopicPresentation getRoot() {
        return root;
    }

    /**
     * @param root the topic every other topic hangs under, placed on this diagram
     */
    public void setRoot(IMMTopicPresentation root) {
        this.root = root;
        setChanged();
    }

    /**
     * Lays out the topics on the side of the root: each topic's children stand in a column
     * beside it, centred on it, each child's own children beside the child, so that no two
     * branches overlap. The children of a folded topic are not shown and stay where they are.
     * "left" or "right" lays out that side; any other side (the root's "center") both. The
     * edges and boundaries, which follow their topics, are marked as changed.
     */
    public void startLayout(String position) {
        if (root == null) {
            return;
        }
        // These are two tests, not an if/else: a side that is neither "left" nor "right" passes
        // both, so both sides are laid out.
        if (!IMMTopicPresentation.POSITION_LEFT.equals(position)) {
            layoutSide(IMMTopicPresentation.POSITION_RIGHT);
        }
        if (!IMMTopicPresentation.POSITION_RIGHT.equals(position)) {
            layoutSide(IMMTopicPresentation.POSITION_LEFT);
        }
        // The root is put first so that its own edge and boundary are marked as well; touch skips
        // one that is null.
        List topics = root.getAllChildren();
        topics.add(0, root);
        for (int i = 0; i < topics.size(); i++) {
            IMMTopicPresentation topic = (IMMTopicPresentation) topics.get(i);
            touch(topic.getEdge());
            touch(topic.getBoundary());
        }
    }

    /*
     * Marks an edge or a boundary as changed, so that its figure, told of the change, is drawn
     * anew where its topics now stand (it keeps no points of its own).
     */
    private static void touch(IUPresentation presentation) {
        if (presentation != null) {
            // Each change in this class is preceded by ModelDocument.prepareForChange for the
            // presentation it changes; keep that order.
            ModelDocument.prepareForChange(presentation);
            presentation.setChanged();
        }
    }

    /**
     * Lays out the topics on both sides of the root, as startLayout does for the root's side.
     */
    public void startLayout() {
        startLayout(IMMTopicPresentation.POSITION_CENTER);
    }

    /**
     * Lays out the topics on both sides of the root; with resize, each topic that resizes
     * automatically is first fitted to its text.
     */
    public void startLayout(boolean resize) {
        if (root == null) {
            return;
        }
        if (resize) {
            // Sizes are fitted before the layout, because the layout reads each topic's width and
            // height.
            List topics = root.getAllChildren();
            topics.add(0, root);
            for (int i = 0; i < topics.size(); i++) {
                IMMTopicPresentation topic = (IMMTopicPresentation) topics.get(i);
                if (topic.getAutoResize()) {
                    ModelDocument.prepareForChange(topic);
                    topic.resize();
                }
            }
        }
        startLayout();
    }

    /*
     * Lays out the root's children of one side, centred on the root.
     */
    private void layoutSide(String side) {
        List children = root.getChildren(side);
        // The column height is needed first: the column is centred on the root using it.
        double height = columnHeight(children, side);
        ModelDocument.prepareForChange(root);
        if (IMMTopicPresentation.POSITION_RIGHT.equals(side)) {
            root.setRightBranchHeight(height);
        } else {
            root.setLeftBranchHeight(height);
        }
        placeColumn(root, children, side, height);
    }

    /*
     * The height the branches of the topics take, one under the other.
     */
    private double columnHeight(List topics, String side) {
        double height = 0.0;
        for (int i = 0; i < topics.size(); i++) {
            // Gaps go only between topics, so n topics get n - 1 gaps. Heights 20, 30 and 20 give
            // 20 + 10 + 30 + 10 + 20 = 90; an empty list gives 0.
            if (i > 0) {
                height += VERTICAL_GAP;
            }
            height += branchHeight((IMMTopicPresentation) topics.get(i), side);
        }
        return height;
    }

    /*
     * The height of a topic with its shown children: the larger of the topic's and of its
     * children's column, and the room of its boundary when one is shown round them.
     */
    private double branchHeight(IMMTopicPresentation topic, String side) {
        IMMBoundaryPresentation boundary = topic.getBoundary();
        // A visible boundary adds 12 above and 12 below, 24 in all.
        double room = boundary != null && boundary.isVisible() ? 2 * BOUNDARY_GAP : 0.0;
        // The children of a folded topic take no room.
        if (topic.isFolded()) {
            return topic.getTopicHeight() + room;
        }
        // A 20-high topic with a 90-high column of children and a visible boundary takes 90 + 24 =
        // 114.
        return Math.max(topic.getTopicHeight(), columnHeight(topic.getChildren(side), side))
            + room;
    }

    /*
     * Places the topics in a column beside the parent, the column centred on the parent, and
     * their children beside each of them in turn.
     */
    private void placeColumn(IMMTopicPresentation parent, List topics, String side,
            double height) {
        double centreY = parent.getMinY() + parent.getTopicHeight() / 2;
        // The column starts half its height above the parent's centre. A parent at minY 100, 40
        // high, has its centre at 120, so a 90-high column starts at 75.
        double y = centreY - height / 2;
        for (int i = 0; i < topics.size(); i++) {
            IMMTopicPresentation topic = (IMMTopicPresentation) topics.get(i);
            double branch = branchHeight(topic, side);
            double x;
            if (IMMTopicPresentation.POSITION_RIGHT.equals(side)) {
                x = parent.getMaxX() + HORIZONTAL_GAP;
            } else {
                // On the left, the topic's right edge stands the gap away from the parent's left
                // edge. With minX 200 and a width of 80, x = 200 - 30 - 80 = 90.
                x = parent.getMinX() - HORIZONTAL_GAP - topic.getTopicWidth();
            }
            ModelDocument.prepareForChange(topic);
            // The topic is centred in its band: a 114-high branch with a 20-high topic puts the
            // topic 47 below the band's top.
            topic.setLocation(new Pnt2d(x, y + (branch - topic.getTopicHeight()) / 2));
            if (!topic.isFolded()) {
                List children = topic.getChildren(side);
                // The children come after the topic is placed, because their column is centred on
                // its new position.
                placeColumn(topic, children, side, columnHeight(children, side));
            }
            y += branch + VERTICAL_GAP;
        }
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // The key is written even without a root, so that restoring gives no root rather than
        // keeping the current one.
        hash.put("r1", nullable(root));
    }

    /**
     * A state without the root's key (an undo record holds only the values that changed) keeps
     * the root; one saved without a root (a mind map before its root topic was put on it) gives
     * none.
     */
    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.containsKey("r1")) {
            root = (IMMTopicPresentation) unmark(hash.get("r1"));
        }
        super.restoreState(hash);
    }
}
