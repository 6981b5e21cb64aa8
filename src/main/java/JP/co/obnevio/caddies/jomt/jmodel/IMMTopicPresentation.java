package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * Mind-map topic: a text presentation placed in a parent/children tree. It has a side position, a
 * folded flag, icons, an optional image, an edge and a boundary.
 */
public interface IMMTopicPresentation extends ITextPresentation {

    /**
     * Values for setPosition and getPosition. setPosition takes a plain String, so its type does
     * not rule out other values.
     */
    public static final String POSITION_RIGHT = "right";

    public static final String POSITION_LEFT = "left";

    public static final String POSITION_CENTER = "center";

    public static final String ICON_REFIX = "diagramview.popupmenu.mm_";

    /**
     * The icon size constants are 16 by 16.
     */
    public static final double ICON_WIDTH = 16D;

    public static final double ICON_HEIGHT = 16D;

    public boolean isRoot();

    public int getAllChildrenTopicNumber();

    public int getLeftChildrenTopicNumber();

    public int getRightChildrenTopicNumber();

    public int getTopicIndex();

    public double getTopicHeight();

    public double getTopicWidth();

    public double getAllIconsHeight();

    public double getAllIconsWidth();

    public double getImageHeight();

    public double getImageWidth();

    /**
     * hierarchy is a plain int, and the interface gives no range for it.
     */
    public IMMTopicPresentation getLastChildWithSameHierarchy(int hierarchy);

    public IMMTopicPresentation getFirstChildWithSameHierarchy(int hierarchy);

    /**
     * @return Returns the preChildTopic.
     */
    public IMMTopicPresentation getPreChildTopic();

    /**
     * @return Returns the nextChildTopic.
     */
    public IMMTopicPresentation getNextChildTopic();

    public IMMTopicPresentation getNextRootChildTopic();

    /**
     * @param parent The parent to set.
     */
    public void setParent(IMMTopicPresentation parent);

    /**
     * @return Returns the parent.
     */
    public IMMTopicPresentation getParent();

    /**
     * @param children The children to set.
     */
    public void setChildren(List children);

    /**
     * @return Returns the children.
     */
    public List getChildren();

    /**
     * Overload of getChildren that takes a name String.
     */
    public List getChildren(String name);

    /**
     * Adds a single topic despite the plural name. setChildren replaces the children with a raw
     * List.
     */
    public void addChildren(IMMTopicPresentation children);

    public List getLeftChildrenTopics();

    public List getRightChildrenTopics();

    public IMMTopicPresentation getRightFirstChild();

    public IMMTopicPresentation getRightLastChild();

    public IMMTopicPresentation getLeftFirstChild();

    public IMMTopicPresentation getLeftLastChild();

    /**
     * Takes an int order that the one-argument form does not have.
     */
    public void addChildren(IMMTopicPresentation children, int order);

    public List getAllChildren();

    public List getAllParents();

    public void removeChildren(IMMTopicPresentation children);

    /**
     * @param position The position to set.
     */
    public void setPosition(String position);

    /**
     * @return Returns the position.
     */
    public String getPosition();

    /**
     * @return Returns the rightBranchHeight.
     */
    public double getRightBranchHeight();

    /**
     * @param rightBranchHeight The rightBranchHeight to set.
     */
    public void setRightBranchHeight(double rightBranchHeight);

    /**
     * @return Returns the leftBranchHeight.
     */
    public double getLeftBranchHeight();

    /**
     * @param leftBranchHeight The leftBranchHeight to set.
     */
    public void setLeftBranchHeight(double leftBranchHeight);

    /**
     * @param isFold The isFold to set.
     */
    public void setFolded(boolean isFold);

    /**
     * @return Returns the isFold.
     */
    public boolean isFolded();

    /**
     * Separate from isFolded, which reports this topic's own flag set by setFolded.
     */
    public boolean isParentFolded();

    public boolean isShowWithFolded();

    /**
     * @param fixHorizontalPosition The fixHorizontalPosition to set.
     */
    public void setFixHorizontalPosition(boolean fixHorizontalPosition);

    /**
     * @return Returns the fixHorizontalPosition.
     */
    public boolean getFixHorizontalPosition();

    /**
     * @param note The note to set.
     */
    public void setNote(String note);

    /**
     * @return Returns the note.
     */
    public String getNote();

    /**
     * @param edge The edge to set.
     */
    public void setEdge(IMMEdgePresentation edge);

    /**
     * @return Returns the edge.
     */
    public IMMEdgePresentation getEdge();

    public void setIcon(String iconID);

    public void setIcons(List iconIDList);

    public List getIcons();

    public void addIcon(String iconID);

    public void removeAllIcons();

    public void removeIcon(String iconID);

    /**
     * Icons can be removed by ID, by index, or all at once through removeAllIcons.
     */
    public void removeIconFromIndex(int index);

    public void setImagePresentation(IImagePresentation presentation);

    public void removeImagePresentation();

    public IImagePresentation getImagePresentation();

    /**
     * @param boundary The boundary to set.
     */
    public void setBoundary(IMMBoundaryPresentation boundary);

    /**
     * @return Returns the boundary.
     */
    public IMMBoundaryPresentation getBoundary();

}
