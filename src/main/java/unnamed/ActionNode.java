package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the figure tree a diagram is drawn from. Each figure of a presentation is a node, and
 * so is every part it is drawn with (its body, its labels, its lines). A node keeps its children in
 * drawing order: a larger depth is further back and drawn first, and at the same depth a higher
 * layer, then a higher priority, is further back and drawn first (layer 1 is the front one, as the
 * figures set it: bodies on layer 3, their labels on layer 1).
 *
 * A node carries the user data of what it shows (a NodeUserData: the element and the
 * presentation), flags that say what kind of part it is (bit 1 a body that can be selected and
 * resized, 4 a resizable body, 64 a text label, 128 a name label, 256 a line with movable points,
 * 0x40000000 a label that cannot be edited in place), and its state (selected, active with its
 * handles shown, visible).
 *
 * Other nodes can listen to a node: when it changes it tells them with a ChangeEvent, and a
 * listener that is told of a move moves along, so the parts hung on a body follow it.
 */
public abstract class ActionNode implements PresentationListener {

    /** The handle type of a child that marks the selection of its parent. */
    public static final int SELECTION_MARK = 1;

    /** The children, in drawing order. */
    public List children = new ArrayList();

    /** The transforms put on this node and its children while drawn. */
    public List decorators = new ArrayList();

    /** Drawing order: a larger depth is further back. */
    public int depth = 0;

    /** Whether the node is drawn at all. */
    public boolean drawable = true;

    /** Whether the node's own shapes were drawn by the last drawing. */
    public boolean drawn = false;

    /** What kind of part the node is (see the class comment). */
    public int flags = 0;

    /** SELECTION_MARK for a child that marks the selection of its parent, else 0. */
    public int handleType = 0;

    /** Whether the node answers hit tests. */
    public boolean hitTestable = true;

    /** Where a mark of this node hangs on it: 0 at its outline, 2 around its whole bounds. */
    public int anchor = 0;

    /** How far outside the node a mark of it is drawn. */
    public float offset = 0.0f;

    /** Among nodes of the same depth, a higher layer is further back, drawn first. */
    private int layer = 0;

    /** Among nodes of the same depth and layer, a higher priority is further back, drawn first. */
    private int priority = 0;

    private ActionNode parent;

    private ActionNode element;

    private Object userData;

    /** When set, the node shows the user data of its parent. */
    private boolean inheritsUserData = false;

    private List listeners;

    /** Set while a node tells its listeners of its change. */
    private static boolean notifying = false;

    private boolean selectable = true;

    private boolean selected = false;

    private boolean editable = true;

    private boolean active = false;

    private boolean modified = false;

    // ------------------------------------------------------------------------------------------
    // The tree

    /**
     * Adds a child at its place in the drawing order.
     */
    public void addChild(ActionNode node) {
        if (node.parent != null) {
            node.parent.removeChild(node);
        }
        node.parent = this;
        insertSorted(node);
        setModified(true);
    }

    /**
     * Adds a child; with inherit set it shows this node's user data, so a hit on it reports what
     * this node shows.
     */
    public void addChild(ActionNode node, boolean inherit) {
        node.inheritsUserData = inherit;
        addChild(node);
    }

    /**
     * Takes a child out; a node that is not a child is left alone.
     */
    public void removeChild(ActionNode node) {
        if (children.remove(node)) {
            node.parent = null;
            setModified(true);
        }
    }

    /**
     * Takes every child out.
     */
    public void clearChildren() {
        for (int i = 0; i < children.size(); i++) {
            ((ActionNode) children.get(i)).parent = null;
        }
        children.clear();
        setModified(true);
    }

    /**
     * @return the children in drawing order (the live list)
     */
    public List getChildren() {
        return children;
    }

    /**
     * @return the node this one is a child of, or null
     */
    public ActionNode getParentNode() {
        return parent;
    }

    /**
     * Puts a child back at its place in the drawing order after its depth, layer or priority
     * changed.
     */
    public void updateChild(ActionNode node) {
        if (children.remove(node)) {
            insertSorted(node);
            setModified(true);
        }
    }

    private void insertSorted(ActionNode node) {
        int i = children.size();
        while (i > 0 && drawsAfter((ActionNode) children.get(i - 1), node)) {
            i--;
        }
        children.add(i, node);
    }

    /*
     * True when a is drawn after (above) b.
     */
    private static boolean drawsAfter(ActionNode a, ActionNode b) {
        if (a.getDepth() != b.getDepth()) {
            return a.getDepth() < b.getDepth();
        }
        if (a.getLayer() != b.getLayer()) {
            return a.getLayer() < b.getLayer();
        }
        return a.getPriority() < b.getPriority();
    }

    /**
     * @param nodes nodes in drawing order
     * @param depth a depth
     * @return the index of the first node in front of that depth (nodes.size() when none is)
     */
    public int findSplit(List nodes, int depth) {
        for (int i = 0; i < nodes.size(); i++) {
            if (((ActionNode) nodes.get(i)).depth < depth) {
                return i;
            }
        }
        return nodes.size();
    }

    // ------------------------------------------------------------------------------------------
    // What the node shows

    /**
     * @return the user data (a NodeUserData), the parent's when this node inherits it, or null
     */
    public Object getUserData() {
        if (userData == null && inheritsUserData && parent != null) {
            return parent.getUserData();
        }
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /**
     * @return the figure element this node is a part of: the one set, else the nearest figure of
     *     a presentation it hangs under, else null
     */
    public ActionNode getElement() {
        if (element != null) {
            return element;
        }
        for (ActionNode n = parent; n != null; n = n.parent) {
            if (n instanceof EdgeFigureBase) {
                return n;
            }
        }
        return null;
    }

    /**
     * @return the figure element this node stands for: the node itself when it is a figure
     *     element (an EdgeFigureBase), else the figure element it is a part of (getElement),
     *     else the node itself
     */
    public ActionNode getContent() {
        if (this instanceof EdgeFigureBase) {
            return this;
        }
        ActionNode element = getElement();
        return element != null ? element : this;
    }

    /**
     * Makes this node a part of a figure element it is not (yet) a child of.
     */
    public void setElement(ActionNode element) {
        this.element = element;
    }

    // ------------------------------------------------------------------------------------------
    // Order, kind and state

    public int getDepth() {
        return depth;
    }

    /**
     * Moves the node in its parent's drawing order only when the depth changes, so a figure that
     * sets its unchanged depth again on a refresh (as on selection) keeps its place.
     */
    public void setDepth(int depth) {
        boolean changed = this.depth != depth;
        this.depth = depth;
        if (parent != null && changed) {
            parent.updateChild(this);
        }
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
        if (parent != null) {
            parent.updateChild(this);
        }
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
        if (parent != null) {
            parent.updateChild(this);
        }
    }

    /**
     * @param offset how far outside the node a mark of it (its selection mark) is drawn
     */
    public void setOffset(float offset) {
        this.offset = offset;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * @return true when every bit of mask is set in the flags
     */
    public boolean isFlagSet(int mask) {
        return (flags & mask) == mask;
    }

    /**
     * @return bit 1 while active (handles shown), bit 2 while selected
     */
    public int getStateFlags() {
        return (active ? 1 : 0) | (isSelected() ? 2 : 0);
    }

    public boolean isVisible() {
        return drawable;
    }

    public void setVisible(boolean visible) {
        if (drawable != visible) {
            drawable = visible;
            setModified(true);
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * A node that is no longer selectable is deselected.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!selectable) {
            setSelected(false);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * A node that is not selectable stays deselected.
     */
    public void setSelected(boolean selected) {
        this.selected = selected && selectable;
        setModified(true);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * @return whether the node answers hit tests
     */
    public boolean isEnabled() {
        return hitTestable;
    }

    /**
     * A disabled node is still drawn, but hit tests pass through it.
     */
    public void setEnabled(boolean enabled) {
        hitTestable = enabled;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Shows or hides the handles of the node. The old handles go in either case; a shape that is
     * activated makes new ones at its current points.
     */
    public void setActive(boolean active) {
        this.active = active;
        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.get(i) instanceof ResizeHandle) {
                ((ActionNode) children.get(i)).parent = null;
                children.remove(i);
            }
        }
        setModified(true);
    }

    /**
     * @return true when the node or one under it changed since the flag was last cleared, so the
     *     canvas needs to draw it again
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Setting the flag sets it on the parents as well; clearing it clears it here only.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
        if (modified && parent != null && !parent.modified) {
            parent.setModified(true);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Listeners

    /**
     * Registers a listener that is told when this node changes. A node may listen to itself.
     */
    public void addListener(PresentationListener listener) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * @return the listeners of this node (the live list), or an empty list
     */
    protected List getListeners() {
        return listeners == null ? new ArrayList() : listeners;
    }

    public void removeListener(PresentationListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Tells the listeners that this node moved by (dx, dy), or changed otherwise when both are 0.
     * Only the node that changed tells its listeners: a listener that moves along does not tell
     * its own, so two nodes that follow each other (a frame and its edge line) move once.
     */
    protected void fireChange(double dx, double dy) {
        setModified(true);
        if (listeners == null || notifying) {
            return;
        }
        notifying = true;
        try {
            ChangeEvent event = new ChangeEvent(this, dx, dy);
            Object[] local = listeners.toArray();
            for (int i = 0; i < local.length; i++) {
                ((PresentationListener) local[i]).onChange(event);
            }
        } finally {
            notifying = false;
        }
    }

    /**
     * A node told that another node moved moves along with it; a node told of its own change
     * puts its handles at its new points.
     */
    public void onChange(ChangeEvent event) {
        if (event.getSource() == this) {
            if (active) {
                setActive(false);
                setActive(true);
            }
        } else if (event.isMove()) {
            moveBy(event.getDx(), event.getDy());
        }
    }

    /**
     * Moves the node by a distance: a plain node moves its children.
     */
    public void moveBy(double dx, double dy) {
        for (int i = 0; i < children.size(); i++) {
            ((ActionNode) children.get(i)).moveBy(dx, dy);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Drawing and hit tests

    /**
     * Draws the visible children in drawing order, under this node's decorators.
     */
    public void draw(DrawRequest f) {
        drawn = false;
        if (!drawable) {
            return;
        }
        DrawingContext g = null;
        if (!decorators.isEmpty()) {
            g = f.createGraphics();
            ((Decorator) decorators.get(0)).attach(g);
            for (int i = 0; i < decorators.size(); i++) {
                ((Decorator) decorators.get(i)).apply(g);
            }
        }
        Object[] local = children.toArray();
        for (int i = 0; i < local.length; i++) {
            ActionNode node = (ActionNode) local[i];
            if (node.drawable) {
                node.draw(f);
            }
        }
        if (g != null) {
            ((Decorator) decorators.get(0)).detach(g);
        }
        drawn = true;
    }

    /**
     * @return true when a visible child that answers hit tests meets the rectangle
     */
    public boolean hitTest(Rectangle2d rect) {
        for (int i = 0; i < children.size(); i++) {
            ActionNode node = (ActionNode) children.get(i);
            if (node.drawable && node.hitTestable && node.hitTest(rect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hit test in canvas coordinates with the graphics the node is drawn on.
     */
    public boolean hitTest(DrawingContext g, Rectangle rect) {
        return hitTestable && hitTest(new Rectangle2d(rect.x, rect.y, rect.width, rect.height));
    }

    /**
     * @return the smallest rectangle around what the visible children draw, or null when they
     *     draw nothing
     */
    public Rectangle2d getBounds() {
        Rectangle2d result = null;
        for (int i = 0; i < children.size(); i++) {
            ActionNode node = (ActionNode) children.get(i);
            if (!node.drawable) {
                continue;
            }
            Rectangle2d r = node.getBounds();
            if (r == null) {
                continue;
            }
            if (result == null) {
                result = new Rectangle2d(r.x, r.y, r.width, r.height);
            } else {
                result.add(r);
            }
        }
        return result;
    }
}
