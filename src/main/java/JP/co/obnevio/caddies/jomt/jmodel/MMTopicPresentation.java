package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.ImageIcon;

import unnamed.AssociationGeometry;
import unnamed.ResourceManager;
import unnamed.StringUtil;

/**
 * A topic of a mind map: a text in a tree of topics. The root topic (the one without a parent)
 * sits in the middle; each other topic hangs on its parent by an edge, on the right or the left
 * side of the root ("right", "left"; the root itself is "center"). A topic can be folded, which
 * hides the topics under it, and carries icons (ids such as "uml_class_entity", each an image
 * of the program's image folder named after the id), a note, an image and a boundary drawn
 * around its branch.
 */
public class MMTopicPresentation extends TextPresentation implements IMMTopicPresentation {

    public static final long serialVersionUID = 4417038962152803367L;

    /*
     * parent                : IMMTopicPresentation
     * children              : IMMTopicPresentation
     * position              : String
     * rightBranchHeight     : double
     * leftBranchHeight      : double
     * folded                : boolean
     * fixHorizontalPosition : boolean
     * note                  : String
     * edge                  : IMMEdgePresentation
     * icons                 : String
     * imagePresentation     : IImagePresentation
     * boundary              : IMMBoundaryPresentation
     */

    public IMMTopicPresentation parent = null;

    /**
     * This holds IMMTopicPresentation items. Its order is the order of the branches, which the
     * first, last, previous and next lookups follow.
     */
    public List children = new ArrayList(0);

    /**
     * A new topic has the root's position until it is put on a side.
     */
    public String position = POSITION_CENTER;

    public double rightBranchHeight = 0.0;

    public double leftBranchHeight = 0.0;

    public boolean folded = false;

    public boolean fixHorizontalPosition = false;

    public String note = "";

    public IMMEdgePresentation edge = null;

    public List icons = new ArrayList(0);

    public IImagePresentation imagePresentation = null;

    public IMMBoundaryPresentation boundary = null;

    public MMTopicPresentation() {
        super();
    }

    /**
     * Sets the text; the topic, resized to it, and the topics on its side of the root are laid
     * out again, as after a change of its font, so that its edge still meets it.
     */
    public void setText(String text) {
        super.setText(text);
        // Only a mind map diagram is laid out again. startLayout gets this topic's side.
        if (getDiagram() instanceof UMindMapDiagram) {
            ((UMindMapDiagram) getDiagram()).startLayout(position);
        }
    }

    /**
     * Returns the image of an icon: the image of the program's image folder named after the
     * icon's id, such as "uml_class_entity.gif".
     *
     * @param iconID the id of the icon
     */
    public static ImageIcon getImageIcon(String iconID) {
        // Example: the id "uml_class_entity" loads "uml_class_entity.gif".
        return AssociationGeometry.getIcon(iconID + ".gif");
    }

    /**
     * Returns the label of an icon as the menus show it, read under ICON_REFIX + id + ".label";
     * the id itself when there is no such text.
     *
     * @param iconID the id of the icon
     */
    public static String getImageIconLabel(String iconID) {
        try {
            return ResourceManager.getInstance().getString(ICON_REFIX + iconID + ".label");
        } catch (MissingResourceException e) {
            // When the resources have no label, the menus show the raw id.
            return iconID;
        }
    }

    // ------------------------------------------------------------------------------------------
    // The tree

    public boolean isRoot() {
        return parent == null;
    }

    public void setParent(IMMTopicPresentation parent) {
        this.parent = parent;
        setChanged();
    }

    public IMMTopicPresentation getParent() {
        return parent;
    }

    public void setChildren(List children) {
        // The list given is kept as it is, not copied, so later changes to it by the caller change
        // the children.
        this.children = children;
        setChanged();
    }

    public List getChildren() {
        return children;
    }

    /**
     * Returns the children on one side: "right" or "left".
     */
    public List getChildren(String name) {
        // This returns a new list, so changing it does not change the children. Children with a
        // null position match no side.
        List result = new ArrayList();
        for (int i = 0; i < children.size(); i++) {
            IMMTopicPresentation child = (IMMTopicPresentation) children.get(i);
            if (name.equals(child.getPosition())) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * Appends the child; this topic becomes its parent.
     */
    public void addChildren(IMMTopicPresentation child) {
        children.add(child);
        // The child is not taken out of a former parent's children; callers move it with
        // removeChildren.
        child.setParent(this);
        setChanged();
    }

    /**
     * Puts the child at the place among the children (a place past the end appends it); this
     * topic becomes its parent.
     */
    public void addChildren(IMMTopicPresentation child, int order) {
        // The place is clamped: with 3 children, order -1 inserts first and order 10 appends at
        // place 3.
        children.add(Math.max(0, Math.min(order, children.size())), child);
        child.setParent(this);
        setChanged();
    }

    /**
     * Takes the child out of the children; it no longer has a parent, unless it was put under
     * another topic already (as when a new parent topic is put between).
     */
    public void removeChildren(IMMTopicPresentation child) {
        if (children.remove(child)) {
            // The parent is cleared only while it still points here. A child already put under a
            // new topic keeps its new parent.
            if (child.getParent() == this) {
                child.setParent(null);
            }
            setChanged();
        }
    }

    public List getLeftChildrenTopics() {
        return getChildren(POSITION_LEFT);
    }

    public List getRightChildrenTopics() {
        return getChildren(POSITION_RIGHT);
    }

    public IMMTopicPresentation getRightFirstChild() {
        return first(getRightChildrenTopics());
    }

    public IMMTopicPresentation getRightLastChild() {
        return last(getRightChildrenTopics());
    }

    public IMMTopicPresentation getLeftFirstChild() {
        return first(getLeftChildrenTopics());
    }

    public IMMTopicPresentation getLeftLastChild() {
        return last(getLeftChildrenTopics());
    }

    /**
     * Returns every topic under this one, each before the topics under it.
     */
    public List getAllChildren() {
        List result = new ArrayList();
        for (int i = 0; i < children.size(); i++) {
            IMMTopicPresentation child = (IMMTopicPresentation) children.get(i);
            result.add(child);
            // This walks the tree in preorder: each child comes before its own subtree.
            result.addAll(child.getAllChildren());
        }
        return result;
    }

    /**
     * Returns the topics above this one, from its parent up to the root.
     */
    public List getAllParents() {
        List result = new ArrayList();
        // This walks up until a topic has no parent. A loop among parents would never end.
        for (IMMTopicPresentation p = parent; p != null; p = p.getParent()) {
            result.add(p);
        }
        return result;
    }

    /**
     * Returns the number of this topic's children, on both sides.
     */
    public int getAllChildrenTopicNumber() {
        // Only direct children are counted; topics further down are not.
        return children.size();
    }

    public int getLeftChildrenTopicNumber() {
        return getLeftChildrenTopics().size();
    }

    public int getRightChildrenTopicNumber() {
        return getRightChildrenTopics().size();
    }

    /**
     * Returns the place of this topic among its parent's children; -1 for the root.
     */
    public int getTopicIndex() {
        // This is also -1 when the parent does not list this topic.
        return parent == null ? -1 : parent.getChildren().indexOf(this);
    }

    /**
     * Returns the child of the parent just before this topic, or null for the first child and
     * the root.
     */
    public IMMTopicPresentation getPreChildTopic() {
        int index = getTopicIndex();
        // index > 0 leaves out both the first child (0) and the root (-1).
        return index > 0 ? (IMMTopicPresentation) parent.getChildren().get(index - 1) : null;
    }

    /**
     * Returns the child of the parent just after this topic, or null for the last child and the
     * root.
     */
    public IMMTopicPresentation getNextChildTopic() {
        int index = getTopicIndex();
        // The root is tested first, so its null parent is never read.
        if (index < 0 || index + 1 >= parent.getChildren().size()) {
            return null;
        }
        return (IMMTopicPresentation) parent.getChildren().get(index + 1);
    }

    /**
     * Returns the branch of the root that follows the branch this topic is in: the next child of
     * the root after the root's child this topic is, or is under. Null for the root and for a
     * topic of the last branch.
     */
    public IMMTopicPresentation getNextRootChildTopic() {
        IMMTopicPresentation branch = this;
        // This climbs until the parent is the root; branch is then the root's child that contains
        // this topic.
        while (branch.getParent() != null && !branch.getParent().isRoot()) {
            branch = branch.getParent();
        }
        // For the root, the loop leaves branch as this topic, so the result is null.
        return branch.isRoot() ? null : branch.getNextChildTopic();
    }

    /**
     * Returns the last of the topics the given number of levels under this one (1: the children),
     * in the order of getAllChildren; null when there is none at that level.
     */
    public IMMTopicPresentation getLastChildWithSameHierarchy(int hierarchy) {
        return last(getTopicsAtLevel(hierarchy));
    }

    /**
     * Returns the first of the topics the given number of levels under this one (1: the
     * children); null when there is none at that level.
     */
    public IMMTopicPresentation getFirstChildWithSameHierarchy(int hierarchy) {
        return first(getTopicsAtLevel(hierarchy));
    }

    /**
     * This walks level by level in the children's order. A hierarchy of 0 or less returns a list
     * holding only this topic.
     */
    private List getTopicsAtLevel(int hierarchy) {
        List level = new ArrayList();
        level.add(this);
        for (int depth = 0; depth < hierarchy; depth++) {
            List next = new ArrayList();
            for (int i = 0; i < level.size(); i++) {
                next.addAll(((IMMTopicPresentation) level.get(i)).getChildren());
            }
            level = next;
        }
        return level;
    }

    private static IMMTopicPresentation first(List topics) {
        return topics.isEmpty() ? null : (IMMTopicPresentation) topics.get(0);
    }

    private static IMMTopicPresentation last(List topics) {
        return topics.isEmpty() ? null : (IMMTopicPresentation) topics.get(topics.size() - 1);
    }

    // ------------------------------------------------------------------------------------------
    // Size and place

    public double getTopicWidth() {
        return getWidth();
    }

    public double getTopicHeight() {
        return getHeight();
    }

    /**
     * Returns the width of the icons, side by side.
     */
    public double getAllIconsWidth() {
        // Example: 3 icons are 3 * ICON_WIDTH wide. There is no gap between icons.
        return icons.size() * ICON_WIDTH;
    }

    /**
     * Returns the height of the row of icons; 0 without icons.
     */
    public double getAllIconsHeight() {
        return icons.isEmpty() ? 0.0 : ICON_HEIGHT;
    }

    /**
     * Returns the width of the topic's image; 0 without one.
     */
    public double getImageWidth() {
        return imagePresentation == null ? 0.0 : imagePresentation.getWidth();
    }

    /**
     * Returns the height of the topic's image; 0 without one.
     */
    public double getImageHeight() {
        return imagePresentation == null ? 0.0 : imagePresentation.getHeight();
    }

    /**
     * @param position "right", "left" or "center" (the root)
     */
    public void setPosition(String position) {
        this.position = position;
        setChanged();
    }

    public String getPosition() {
        return position;
    }

    public double getRightBranchHeight() {
        return rightBranchHeight;
    }

    public void setRightBranchHeight(double rightBranchHeight) {
        this.rightBranchHeight = rightBranchHeight;
        setChanged();
    }

    public double getLeftBranchHeight() {
        return leftBranchHeight;
    }

    public void setLeftBranchHeight(double leftBranchHeight) {
        this.leftBranchHeight = leftBranchHeight;
        setChanged();
    }

    public void setFixHorizontalPosition(boolean fixHorizontalPosition) {
        this.fixHorizontalPosition = fixHorizontalPosition;
        setChanged();
    }

    public boolean getFixHorizontalPosition() {
        return fixHorizontalPosition;
    }

    // ------------------------------------------------------------------------------------------
    // Folding

    public void setFolded(boolean isFold) {
        this.folded = isFold;
        setChanged();
    }

    public boolean isFolded() {
        return folded;
    }

    /**
     * Tells whether this topic or one above it is folded, which hides the topics below it and
     * the edges to them.
     */
    public boolean isParentFolded() {
        // The walk starts at this topic, so a folded topic counts as folded itself.
        for (IMMTopicPresentation p = this; p != null; p = p.getParent()) {
            if (p.isFolded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether the topic is shown with the folding of the map: no topic above it is folded.
     */
    public boolean isShowWithFolded() {
        // The walk starts at the parent, so folding a topic hides only the topics under it, never
        // the topic itself.
        return parent == null || !parent.isParentFolded();
    }

    // ------------------------------------------------------------------------------------------
    // What the topic carries

    public void setNote(String note) {
        this.note = note;
        setChanged();
    }

    public String getNote() {
        return note;
    }

    public void setEdge(IMMEdgePresentation edge) {
        this.edge = edge;
        setChanged();
    }

    public IMMEdgePresentation getEdge() {
        return edge;
    }

    /**
     * Clears the styles; the line width the topic's Line Width gave its edge goes with them.
     */
    public void clearStyleMap() {
        super.clearStyleMap();
        // Only a line width that was set on the edge is removed; the edge's other styles stay.
        if (edge != null && edge.getStyleMapFromKey("line.width") != null) {
            edge.removeStyleMap("line.width");
        }
    }

    /**
     * Makes the icon the only icon of the topic.
     */
    public void setIcon(String iconID) {
        // A new list is made instead of clearing, so a list given to setIcons or kept in an undo
        // state stays unchanged.
        icons = new ArrayList(0);
        icons.add(iconID);
        setChanged();
    }

    public void setIcons(List iconIDList) {
        // The list is kept, not copied. Duplicates are kept out only by addIcon.
        icons = iconIDList;
        setChanged();
    }

    public List getIcons() {
        return icons;
    }

    /**
     * Appends the icon; an icon the topic has already is not added twice.
     */
    public void addIcon(String iconID) {
        if (!icons.contains(iconID)) {
            icons.add(iconID);
            setChanged();
        }
    }

    public void removeAllIcons() {
        icons.clear();
        setChanged();
    }

    public void removeIcon(String iconID) {
        // The String argument selects remove(Object), which takes out only the first equal id.
        if (icons.remove(iconID)) {
            setChanged();
        }
    }

    /**
     * Removes the icon at the place in the list of icons; a place outside the list is ignored.
     */
    public void removeIconFromIndex(int index) {
        if (index >= 0 && index < icons.size()) {
            // The int argument selects remove(int), which removes by place.
            icons.remove(index);
            setChanged();
        }
    }

    public void setImagePresentation(IImagePresentation presentation) {
        this.imagePresentation = presentation;
        setChanged();
    }

    public void removeImagePresentation() {
        this.imagePresentation = null;
        setChanged();
    }

    public IImagePresentation getImagePresentation() {
        return imagePresentation;
    }

    public void setBoundary(IMMBoundaryPresentation boundary) {
        this.boundary = boundary;
        setChanged();
    }

    public IMMBoundaryPresentation getBoundary() {
        return boundary;
    }

    // ------------------------------------------------------------------------------------------
    // Undo

    public void storeState(Hashtable h) {
        super.storeState(h);
        // Hashtable takes no null values, so fields that may be null go through nullable and come
        // back through unmark. position and note are put directly and must not be null.
        h.put("mt_parent", nullable(parent));
        // The lists are copied so that later edits to the topic do not change the stored state.
        h.put("mt_children", StringUtil.copyList(children));
        h.put("mt_position", position);
        h.put("mt_rightBranchHeight", Double.valueOf(rightBranchHeight));
        h.put("mt_leftBranchHeight", Double.valueOf(leftBranchHeight));
        h.put("mt_folded", Boolean.valueOf(folded));
        h.put("mt_fixHorizontalPosition", Boolean.valueOf(fixHorizontalPosition));
        h.put("mt_note", note);
        h.put("mt_edge", nullable(edge));
        h.put("mt_icons", StringUtil.copyList(icons));
        h.put("mt_image", nullable(imagePresentation));
        h.put("mt_boundary", nullable(boundary));
    }

    public void restoreState(Hashtable h) {
        // The topic is marked changed before any field is restored.
        setChanged();
        Object o;
        // Keys read with containsKey can restore null. Keys read with a null check leave the field
        // unchanged when the key is missing.
        if (h.containsKey("mt_parent")) {
            parent = (IMMTopicPresentation) unmark(h.get("mt_parent"));
        }
        if ((o = h.get("mt_children")) != null) {
            // The list is copied again so that the same stored state can be restored more than
            // once.
            children = StringUtil.copyList((List) o);
        }
        if ((o = h.get("mt_position")) != null) {
            position = (String) o;
        }
        if ((o = h.get("mt_rightBranchHeight")) != null) {
            rightBranchHeight = ((Double) o).doubleValue();
        }
        if ((o = h.get("mt_leftBranchHeight")) != null) {
            leftBranchHeight = ((Double) o).doubleValue();
        }
        if ((o = h.get("mt_folded")) != null) {
            folded = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("mt_fixHorizontalPosition")) != null) {
            fixHorizontalPosition = ((Boolean) o).booleanValue();
        }
        if ((o = h.get("mt_note")) != null) {
            note = (String) o;
        }
        if (h.containsKey("mt_edge")) {
            edge = (IMMEdgePresentation) unmark(h.get("mt_edge"));
        }
        if ((o = h.get("mt_icons")) != null) {
            icons = StringUtil.copyList((List) o);
        }
        if (h.containsKey("mt_image")) {
            imagePresentation = (IImagePresentation) unmark(h.get("mt_image"));
        }
        if (h.containsKey("mt_boundary")) {
            boundary = (IMMBoundaryPresentation) unmark(h.get("mt_boundary"));
        }
        // The superclass state is restored after the own fields.
        super.restoreState(h);
    }
}
