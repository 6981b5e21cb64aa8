/*
 * Lays out and maintains one swimlane of an activity diagram, drawn for a UPartition. The
 * isHorizontal flag decides the axes: "span" is the extent across the lane and "length" the extent
 * along it, mapped onto height and width. Lanes at one level form a doubly linked chain through
 * leftLane and rightLane, and moving a lane cascades down that chain, into its first sub-lane and
 * into the states and transitions it contains. resize derives span and length from the label text
 * and the contents' bounds, then shifts the next lane flush, refreshes the top lane and recomputes
 * name-block heights up the partition tree. storeState and restoreState save and reload the links,
 * the orientation and the name-block height through a Hashtable.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

import unnamed.ModelDocument;
import unnamed.DepthCalculator;
import unnamed.SwimlaneUtil;
import unnamed.TextMetrics;

public class SwimlanePresentation
         extends LabelPresentation
         implements ISwimlanePresentation {

    public static final double DEFAULT_SIZE = 175.0;

    /**
     * Returned by all four minimum getters, so a lane is never sized below 100 on either axis by
     * the code here.
     */
    public static final double MIN_SIZE = 100.0;

    public static final long serialVersionUID = 6563353271834085937L;

    /**
     * Added to the measured name width in resize and getDefaultSpan. For example, a name 80 wide
     * yields a label width of 100.
     */
    public static final double NAME_TOP_OFFSET = 10.0;
    public static final double NAME_BOTTOM_OFFSET = 10.0;
    /**
     * The vertical offset pads getMyNameBlockHeight and the horizon offset pads
     * getNameBlockHeight; both are 10, so both methods give the same height for the same name.
     */
    public static final double INTERNAL_BODYBLOCK_VERTICAL_OFFSET = 10.0;
    public static final double INTERNAL_BODYBLOCK_HORIZON_OFFSET = 10.0;

    public static final double LINE_OFFSET = 10.0;

    /**
     * Next and previous lane in the chain. They are kept in step by insertPreviousLane,
     * insertNextLane and preRemove, and cleared by clone.
     */
    private ISwimlanePresentation rightLane = null;
    private ISwimlanePresentation leftLane = null;

    /**
     * When false, lanes sit side by side along x: span is width and length is height. When true
     * the two are swapped.
     */
    private boolean isHorizontal = false;

    /**
     * Written only through setNameBlockHeight, or directly by restoreState.
     */
    private double nameBlockHeight = 0.0;

    public boolean isHorizontal() {
        return isHorizontal;
    }

    public void setHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    /**
     * Only UPartition models are accepted; anything else fails before the superclass check runs.
     */
    public boolean isValidModel(UModelElement model) {
        if (!(model instanceof UPartition)) {
            return false;
        }
        return super.isValidModel(model);
    }

    public UPartition getPartition() {
        return (UPartition) getModel();
    }

    public String getLabel() {
        return getName();
    }

    /**
     * Returns the raw label field, while getLabel goes through getName.
     */
    public String getLabelForDBTest() {
        return label;
    }

    /**
     * Counts every content element, including ones that have no presentation.
     */
    public boolean hasContents() {
        if (getPartition().getContents().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Confines the move to the cross-lane axis by zeroing one component of the caller's own Vec2d.
     * Steps under 1e-6 are dropped. Example: a vertical lane given (30, 12) moves by (30, 0);
     * given (0, 12) it does nothing.
     */
    public void move(Vec2d delta) {
        if (!isHorizontal) {
            delta.y = 0.0;
            if (Math.abs(delta.x) < 0.000001) {
                return;
            }
        }
        else {
            delta.x = 0.0;
            if (Math.abs(delta.y) < 0.000001) {
                return;
            }
        }
        move(delta, false, true);
    }

    /**
     * The same Vec2d instance travels to the next lane and the sub-lane. On the shallow path their
     * one-argument move may zero a component, and every later step here then sees that change.
     */
    public void move(Vec2d delta, boolean isShallow, boolean shouldUndo) {
        setChanged();
        location.add(delta);
        if (getNextLane() != null) {
            if (isShallow) {
                getNextLane().move(delta);
            }
            else {
                getNextLane().move(delta, isShallow, shouldUndo);
            }
        }
        // Only the head of the sub-lane chain is moved; the rest follow through its next links.
        moveSubPartitions(delta, isShallow, shouldUndo);
        // Contents and their transitions move only when shouldUndo is true.
        if (shouldUndo) {
            moveContents(delta);
        }
    }

    private void moveSubPartitions(Vec2d delta, boolean isShallow,
                                   boolean shouldUndo) {
        ISwimlanePresentation sub = getFirstSubSwimlane();
        if (sub != null) {
            if (isShallow) {
                sub.move(delta);
            }
            else {
                sub.move(delta, isShallow, shouldUndo);
            }
        }
    }

    /**
     * Finds the head of the sub-lane chain: the first sub-partition whose first presentation has
     * no previous lane. Returns null if no sub-partition has a presentation or none of them is a
     * head.
     */
    private ISwimlanePresentation getFirstSubSwimlane() {
        for (Iterator it = getPartition().getSubGroup().iterator(); it.hasNext();) {
            UPartition child = (UPartition) it.next();
            List presentations = child.getPresentations();
            if (presentations.size() > 0) {
                ISwimlanePresentation swimlane = (ISwimlanePresentation) presentations.get(0);
                if (swimlane.getPreviousLane() == null) {
                    return swimlane;
                }
            }
        }
        return null;
    }

    /**
     * Only UStateVertex contents are moved. Each moves its first presentation, then its
     * transitions.
     */
    private void moveContents(Vec2d delta) {
        List contents = getPartition().getContents();
        for (Iterator iter = contents.iterator(); iter.hasNext();) {
            UModelElement elem = (UModelElement) iter.next();
            if (elem instanceof UStateVertex) {
                UStateVertex state = (UStateVertex) elem;
                movePresentation(state, delta);
                moveIncoming(state, delta);
                moveOutgoing(state, delta);
            }
        }
    }

    /**
     * An incoming transition moves with this lane only when its source lies in this lane or a
     * later one, because those lanes shift by the same delta.
     */
    private void moveIncoming(UStateVertex state, Vec2d delta) {
        List incomings = state.getIncomings();
        for (Iterator iter = incomings.iterator(); iter.hasNext();) {
            UTransition trans = (UTransition) iter.next();
            UStateVertex source = trans.getSource();
            if (isMovableTarget(source)) {
                movePresentation(trans, delta);
            }
        }
    }

    /**
     * Outgoing transitions move only when their target is in a later lane, checked from the next
     * lane. A transition whose target is in this same lane is left to moveIncoming on that target.
     */
    private void moveOutgoing(UStateVertex state, Vec2d delta) {
        if (this.getNextLane() == null) {
            return;
        }
        List outgoings = state.getOutgoings();
        for (Iterator iter = outgoings.iterator(); iter.hasNext();) {
            UTransition trans = (UTransition) iter.next();
            UStateVertex target = trans.getTarget();
            if (this.getNextLane().isMovableTarget(target)) {
                movePresentation(trans, delta);
            }
        }
    }

    /**
     * Follows the next links recursively. Returns true if this lane or any later lane contains the
     * state, and false once the chain ends.
     */
    public boolean isMovableTarget(UStateVertex state) {
        if (getPartition().getContents().contains(state)) {
            return true;
        }
        if (getNextLane() == null) {
            return false;
        }
        return getNextLane().isMovableTarget(state);
    }

    /**
     * Only the first presentation is moved; it is marked changed before the move.
     */
    private void movePresentation(UModelElement model, Vec2d delta) {
        List presentations = model.getPresentations();
        if (presentations.size() == 0) {
            return;
        }
        IJomtPresentation p = (IJomtPresentation) presentations.get(0);
        p.setChanged();
        p.move(delta);
    }

    /**
     * Gathers the first presentation of each content element, skipping null or empty presentation
     * lists. Each one is cast to IRectPresentation.
     */
    public List getContents() {
        List prontents = getPartition().getContents();
        List contents = new ArrayList();
        for (Iterator iter = prontents.iterator(); iter.hasNext();) {
            UModelElement mc = (UModelElement) iter.next();
            List presentations = mc.getPresentations();
            if (presentations == null) {
                continue;
            }
            if (presentations.size() < 1) {
                continue;
            }
            IRectPresentation p = (IRectPresentation) presentations.get(0);
            contents.add(p);
        }
        return contents;
    }

    /**
     * Recomputes span from the label and the contents, and length from the contents, propagating
     * changes to crossing lanes, the next lane, the top lane and the super partition. A pending
     * SwimlaneUtil update takes over instead, and the flag is cleared.
     */
    public void resize() {
        // A pending diagram update is handled instead of resizing this lane
        if (SwimlaneUtil.isUpdating()) {
            SwimlaneUtil.updateDiagram(getDiagram());
            SwimlaneUtil.setUpdating(false);
            return;
        }
        // suppressResize is inherited, so callers elsewhere can block this work.
        if (suppressResize) {
            return;
        }
        double totalSpan = getTotalSpan();
        String name = getName();
        Font font = getFont();
        double labelWidth = TextMetrics.stringWidth(font, name);
        labelWidth += NAME_TOP_OFFSET + NAME_BOTTOM_OFFSET;
        // Empty lane. Take the larger of label width and 100, and keep the current span when
        // lanesMin is 0 or the lane is growing; then never go below lanesMin. Example: label 60,
        // span 175, lanesMin 120 gives 120; with lanesMin 0 it stays 175.
        if (getPartition().getContents().isEmpty()) {
            double newSpan = Math.max(labelWidth, getMinSpan());
            double lanesMin = SwimlaneUtil.computeMinSpan(this);
            if (lanesMin == 0 || newSpan > getSpan()) {
                newSpan = Math.max(newSpan, getSpan());
            }
            newSpan = Math.max(newSpan, lanesMin);
            setSpan(newSpan);
        }
        else {
            // Non-empty lane. The body block joins the content bounds with the lane's own bounds.
            // gap measures how far the lane's location lies past the body's minimum on the cross
            // axis.
            double oldSpan = getSpan();
            Rectangle2d bodyBlock = getBodyBlockRect();
            double gap = 0.0;
            double panBlockSize = bodyBlock.width;
            if (!isHorizontal) {
                gap = getLocation().x - bodyBlock.getMinX();
            }
            else {
                gap = getLocation().y - bodyBlock.getMinY();
                panBlockSize = bodyBlock.height;
            }
            double newSpan = Math.max(Math.max(labelWidth, panBlockSize),
                                      getMinSpan());
            Rectangle2d myRect = getBoundsRect();
            // The span is set to newSpan minus gap. The crossing lanes in the other orientation
            // grow by newSpan minus oldSpan, which does not subtract gap.
            if (oldSpan != newSpan) {
                setSpan(newSpan - gap);
                List lanes = SwimlaneUtil.collectCrossingLanes((UActivityDiagram) getDiagram(),
                                                               (!isHorizontal), myRect);
                for (int i = 0; i < lanes.size(); i++) {
                    SwimlanePresentation swl = (SwimlanePresentation) lanes.get(i);
                    swl.setLength(swl.getLength() + (newSpan - oldSpan));
                }
            }
            double oldLength = getLength();
            // gap and block size are measured again, now along the length axis.
            gap = getLocation().y - bodyBlock.getMinY();
            panBlockSize = bodyBlock.height;
            if (isHorizontal) {
                panBlockSize = bodyBlock.width;
                gap = getLocation().x - bodyBlock.getMinX();
            }
            // The length is never reduced here, only raised to cover the contents or reach 100.
            double newLength = Math.max(Math.max(getLength(), panBlockSize),
                                        getMinLength());
            // On growth, all lanes of this orientation are laid out again. The last one absorbs
            // the extra newLength minus gap minus oldLength, and the diagram is updated; this
            // lane's own length is not set directly.
            if (oldLength != newLength) {
                List lanes = SwimlaneUtil.collectLanes((UActivityDiagram) getDiagram(),
                                                       isHorizontal);
                if (isHorizontal) {
                    SwimlaneUtil.layoutHorizontal(lanes);
                }
                else {
                    SwimlaneUtil.layoutVertical(lanes);
                }
                if (lanes.size() > 0) {
                    ISwimlanePresentation last = (ISwimlanePresentation) lanes.get(lanes.size() -
                                                                                   1);
                    last.setLength(last.getLength() + (newLength - gap -
                                                       oldLength));
                    SwimlaneUtil.updateDiagram((UDiagram) ((UActivityDiagram) getDiagram()));
                }
            }
        }
        // Pulls the next lane against this lane's new edge, which cascades through the rest of the
        // chain.
        ISwimlanePresentation nextLane = getNextLane();
        if (nextLane != null) {
            moveNextLane();
        }

        UActivityDiagram diagram = (UActivityDiagram) getDiagram();
        // Only the top lane refreshes itself when the summed span changed.
        if (totalSpan != getTotalSpan()) {
            ISwimlanePresentation toplane = SwimlaneUtil.findTopLane(this);
            if (this.equals(toplane)) {
                SwimlaneUtil.refreshTopLane(diagram, toplane);
            }
        }

        // Name-block heights and the parent's resize run only for a partition that is named and
        // shown on its diagram.
        if (this.isCompleteModel()) {
            changeNameBlockHeight();
            resizeAllSuperPartitions((UPartition) getModel());
        }
    }

    /**
     * Incomplete means no partition, an empty name, no diagram, or a diagram that does not list
     * this presentation.
     */
    private boolean isCompleteModel() {
        UPartition partition = (UPartition) getModel();
        UActivityDiagram diagram = (UActivityDiagram) getDiagram();

        if (partition == null) {
            return false;
        }
        else if (partition != null && partition.getName().getName().equals("")) {
            return false;
        }
        else if (diagram == null) {
            return false;
        }
        else if (!diagram.getPresentations().contains(this)) {
            return false;
        }

        return true;
    }

    /**
     * A top partition only has its length recomputed. A leaf that is deeper than the recorded max
     * level raises that level and resizes every lane gathered by
     * changeAllDeepestPartitionNameBlockHeight. Otherwise its height covers the levels below it.
     * Example: max 3, level 2, own block 34 gives 2 × 34 = 68. Non-leaf inner partitions change
     * nothing.
     */
    private void changeNameBlockHeight() {
        UPartition partition = (UPartition) getModel();
        if (partition.getSuperPartition() == null) {
            changeTopNameBlockHeight();
            return;
        }
        if (partition.getSubGroup().size() == 0) {
            UActivityDiagram dgm = (UActivityDiagram) getDiagram();
            int dgmMaxLevel = getDgmMaxLevel(dgm);
            int level = partition.getLevel();
            if (level > dgmMaxLevel) {
                setDgmMaxLevel(dgm, level);
                changeAllDeepestPartitionNameBlockHeight(dgm);
            }
            else if (level < dgmMaxLevel || level == dgmMaxLevel) {
                double currentDgmMaxLevelHeight = (dgmMaxLevel - level + 1) *
                                                  getMyNameBlockHeight();
                setNameBlockHeight(currentDgmMaxLevelHeight);
                changeSuperPartitionNameBlockHeight();
            }
        }
    }

    private void changeTopNameBlockHeight() {
        UActivityDiagram dgm = (UActivityDiagram) getDiagram();
        double length = SwimlaneUtil.computeLength(dgm, this);
        setLength(length);
    }

    /**
     * Resizes only the direct parent. That parent's resize reaches this method again, so the work
     * climbs the tree one level at a time until it reaches the root or an incomplete parent.
     */
    private void resizeAllSuperPartitions(UPartition mySubPartition) {
        UPartition superPartition = mySubPartition.getSuperPartition();
        if (superPartition != null) {
            ISwimlanePresentation superSwimlane = SwimlaneUtil.getPresentationOf(superPartition);
            if (superSwimlane != null) {
                superSwimlane.resize();
            }
        }
    }

    /**
     * The parent's height is measured from the parent's name using this lane's font, which is
     * looked up under the same key.
     */
    private void changeSuperPartitionNameBlockHeight() {
        UPartition partition = ((UPartition) getModel()).getSuperPartition();
        ISwimlanePresentation superSwimlane = SwimlaneUtil.getPresentationOf(partition);
        if (superSwimlane != null) {
            superSwimlane.setNameBlockHeight(getNameBlockHeight(superSwimlane.getName()));
        }
    }

    /**
     * prepareForChange runs on the diagram before the level for this lane's orientation is
     * written.
     */
    private void setDgmMaxLevel(UActivityDiagram dgm, int currentLevel) {
        ModelDocument.prepareForChange(dgm);
        if (isHorizontal()) {
            dgm.setHorizontalMaxLevel(currentLevel);
        }
        else {
            dgm.setVerticalMaxLevel(currentLevel);
        }
    }

    private int getDgmMaxLevel(UActivityDiagram dgm) {
        int dgmMaxLevel = 0;
        if (isHorizontal()) {
            dgmMaxLevel = dgm.getHorizontalMaxLevel();
        }
        else {
            dgmMaxLevel = dgm.getVerticalMaxLevel();
        }
        return dgmMaxLevel;
    }

    /**
     * For each child of the root partition of this orientation, resizes the presentation of every
     * partition that collectSubPartitions collects.
     */
    private void changeAllDeepestPartitionNameBlockHeight(UActivityDiagram dgm) {
        UPartition top = null;
        if (isHorizontal()) {
            top = SwimlaneUtil.getRootPartition(dgm, true);
        }
        else {
            top = SwimlaneUtil.getRootPartition(dgm, false);
        }

        if (top != null) {
            List subGroup = top.getSubGroup();
            for (int i = 0; i < subGroup.size(); i++) {
                UPartition subPartition = (UPartition) subGroup.get(i);
                List deepestPartitions = new ArrayList();
                SwimlaneUtil.collectSubPartitions(subPartition,
                                                  deepestPartitions);
                for (int j = 0; j < deepestPartitions.size(); j++) {
                    ISwimlanePresentation swimlane = SwimlaneUtil
                            .getPresentationOf((UPartition) deepestPartitions
                                    .get(j));
                    swimlane.resize();
                }
            }
        }
    }


    /**
     * Sum of lane spans for this orientation, as computed by SwimlaneUtil; used to detect a change
     * of the overall extent.
     */
    private double getTotalSpan() {
        UActivityDiagram diagram = (UActivityDiagram) getDiagram();
        if (isHorizontal) {
            return SwimlaneUtil.totalHorizontalSpan(diagram);
        }
        else {
            return SwimlaneUtil.totalVerticalSpan(diagram);
        }
    }

    /**
     * Span maps to height for horizontal lanes and to width for vertical ones; setLength maps the
     * other way.
     */
    public void setSpan(double newSpan) {
        if (isHorizontal) {
            setHeight(newSpan);
        }
        else {
            setWidth(newSpan);
        }
    }

    public void setLength(double newLength) {
        if (isHorizontal) {
            setWidth(newLength);
        }
        else {
            setHeight(newLength);
        }
    }

    /**
     * Captures the total span and length before the superclass resize. It refreshes the top lane
     * when the total span changed and reflows lanes when the length changed.
     */
    public void setSize(double w, double h) {
        double totalSpan = this.getTotalSpan();
        double oldLength = this.getLength();
        super.setSize(w, h);
        double newTotalSpan = this.getTotalSpan();
        if (totalSpan != newTotalSpan) {
            ISwimlanePresentation toplane = SwimlaneUtil.findTopLane(this);
            SwimlaneUtil.refreshTopLane((UActivityDiagram) getDiagram(),
                                        toplane);
        }
        double newLength = this.getLength();
        if (oldLength != newLength) {
            SwimlaneUtil.reflowLanes((UActivityDiagram) getDiagram(), this);
        }
    }

    /**
     * The next lane's previous link is normally this lane. If it is null, the next lane is moved
     * to coordinate 0 on the cross axis. Otherwise its start is aligned to the previous lane's
     * start plus span. Example: previous at x = 100 with span 175, next at x = 300, so it moves by
     * −25.
     */
    private void moveNextLane() {
        ISwimlanePresentation next = getNextLane();
        ISwimlanePresentation before = next.getPreviousLane();
        if (before == null) {
            Pnt2d loca = next.getLocation();
            if (isHorizontal) {
                next.move(new Vec2d(0, -loca.y));
            }
            else {
                next.move(new Vec2d(-loca.x, 0));
            }
        }
        else if (isHorizontal) {
            double my = before.getLocation().y + before.getSpan();
            double nx = next.getLocation().y;
            next.move(new Vec2d(0, my - nx));
        }
        else {
            double mx = before.getLocation().x + before.getSpan();
            double nx = next.getLocation().x;
            next.move(new Vec2d(mx - nx, 0));
        }
    }

    /**
     * Together with getLength, reads the size back through the same orientation mapping that
     * setSpan and setLength use.
     */
    public double getSpan() {
        if (isHorizontal) {
            return getHeight();
        }
        else {
            return getWidth();
        }
    }

    public double getLength() {
        if (isHorizontal) {
            return getWidth();
        }
        else {
            return getHeight();
        }
    }

    public double getMinSpan() {
        return MIN_SIZE;
    }

    public double getMinLength() {
        return MIN_SIZE;
    }

    public double getMinWidth() {
        return MIN_SIZE;
    }

    public double getMinHeight() {
        return MIN_SIZE;
    }

    /**
     * Width is the default length for horizontal lanes and the default span for vertical ones;
     * getDefaultHeight is the reverse.
     */
    public double getDefaultWidth() {
        if (isHorizontal) {
            return getDefaultLength();
        }
        else {
            return getDefaultSpan();
        }
    }

    /**
     * Largest of label width plus offsets, content extent minus gap, and 100. Unlike resize, this
     * uses only the content bounds, without the lane's own rectangle. Example: text 50 gives 70;
     * content 180 wide with gap 20 gives 160; the result is 160.
     */
    public double getDefaultSpan() {
        String name = getName();
        Font font = getFont();
        double w = TextMetrics.stringWidth(font, name);
        w = NAME_TOP_OFFSET + w + NAME_BOTTOM_OFFSET;
        double gap = 0.0;
        Rectangle2d bodyBlock = getInternalBodyBlockRect();
        double panBlockSize = 0.0;
        if (!isHorizontal) {
            panBlockSize = bodyBlock.getWidth();
            gap = getLocation().x - bodyBlock.getMinX();
        }
        else {
            panBlockSize = bodyBlock.getHeight();
            gap = getLocation().y - bodyBlock.getMinY();
        }
        double span = Math.max(w, panBlockSize - gap);
        span = Math.max(span, getMinSpan());
        return span;
    }

    public double getDefaultHeight() {
        if (isHorizontal) {
            return getDefaultSpan();
        }
        else {
            return getDefaultLength();
        }
    }

    /**
     * With no content bounds this returns 100, and the computed diagram length is ignored.
     * Otherwise the bounds are widened to include the lane's location, so the extent is measured
     * from the lane's origin.
     */
    public double getDefaultLength() {
        double len = SwimlaneUtil.computeLength((UActivityDiagram) getDiagram(), this);
        Rectangle2d bodyBlock = getInternalBodyBlockRect();

        if (bodyBlock.isEmpty()) {
            return getMinLength();
        }
        bodyBlock.add(getLocation());
        double panBlockSize = 0.0;
        if (!isHorizontal) {
            panBlockSize = bodyBlock.getHeight();
        }
        else {
            panBlockSize = bodyBlock.getWidth();
        }
        len = Math.max(len, panBlockSize);
        len = Math.max(len, getMinLength());
        return len;
    }

    /**
     * Height is 10 + text height + 10, using "m" when the name is null. Example: text 14 high
     * gives 34.
     */
    public double getMyNameBlockHeight() {
        String name = getName();
        if (name == null) {
            name = "m";
        }
        Font font = getFont();
        double height = INTERNAL_BODYBLOCK_VERTICAL_OFFSET;
        height += TextMetrics.stringHeight(font, name)
                  + INTERNAL_BODYBLOCK_VERTICAL_OFFSET;
        return height;
    }

    /**
     * Same measure for any given name, so a parent's height can be taken with this lane's font.
     */
    public double getNameBlockHeight(String name) {
        if (name == null) {
            name = "m";
        }
        Font font = getFont();
        double preHeight = INTERNAL_BODYBLOCK_HORIZON_OFFSET;
        double height = preHeight
                        + TextMetrics.stringHeight(font, name)
                        + INTERNAL_BODYBLOCK_HORIZON_OFFSET;
        return height;
    }

    private Rectangle2d getInternalBodyBlockRect() {
        List contents = getPartition().getContents();
        List ps = new ArrayList(contents.size());
        for (int i = 0; i < contents.size(); i++) {
            UModelElement mc = (UModelElement) contents.get(i);
            if (!(mc instanceof UObjectFlowState)) {
                ps.addAll(mc.getPresentations());
            }
            else {
                // Object flow states only count with half their extent across the lane
                if (mc.getPresentations().size() > 0) {
                    IObjectFlowStatePresentation ofsPresentation = (IObjectFlowStatePresentation) mc.getPresentations()
                            .get(0);
                    IRectPresentation ofsRect = new RectPresentation();
                    ofsRect.setLocation(ofsPresentation.getLocation());
                    if (isHorizontal) {
                        ofsRect.setSize(ofsPresentation.getWidth(),
                                        ofsPresentation.getHeight() / 2);
                    }
                    else {
                        ofsRect.setSize(ofsPresentation.getWidth() / 2,
                                        ofsPresentation.getHeight());
                    }
                    ps.add(ofsRect);
                }
            }
        }

        return DepthCalculator.getBounds(ps);
    }

    /**
     * Joining in the lane's own bounds keeps the block at least as large as the lane.
     */
    private Rectangle2d getBodyBlockRect() {
        Rectangle2d inner = getInternalBodyBlockRect();
        inner.add(getBoundsRect());
        return inner;
    }

    /**
     * Each setter below marks this presentation changed before it relinks.
     */
    public ISwimlanePresentation getPreviousLane() {
        return leftLane;
    }

    public ISwimlanePresentation getNextLane() {
        return rightLane;
    }

    public void setPreviousLane(ISwimlanePresentation laneP) {
        setChanged();
        leftLane = laneP;
    }

    public void setNextLane(ISwimlanePresentation laneP) {
        setChanged();
        rightLane = laneP;
    }

    /**
     * Splices laneP between the old previous lane and this one; the old neighbour is repointed
     * first, then laneP, then this lane. Example: A–C with C.insertPreviousLane(B) gives A–B–C.
     * insertNextLane is the mirror.
     */
    public void insertPreviousLane(ISwimlanePresentation laneP) {
        if (leftLane != null) {
            leftLane.setNextLane(laneP);
        }
        laneP.setPreviousLane(leftLane);
        laneP.setNextLane(this);
        setPreviousLane(laneP);
    }

    public void insertNextLane(ISwimlanePresentation laneP) {
        if (rightLane != null) {
            rightLane.setPreviousLane(laneP);
        }
        laneP.setNextLane(rightLane);
        laneP.setPreviousLane(this);
        setNextLane(laneP);
    }

    /**
     * Shifts the next lane back by this lane's span, which cascades down the chain, then bridges
     * the neighbours and clears this lane's links. Example: span 175, next at x = 275, moves to
     * 100.
     */
    public void preRemove() {
        ISwimlanePresentation next = getNextLane();
        ISwimlanePresentation before = getPreviousLane();

        if (next != null) {
            if (isHorizontal) {
                next.move(new Vec2d(0, -getSpan()));
            }
            else {
                next.move(new Vec2d(-getSpan(), 0));
            }
            next.setPreviousLane(before);
            setNextLane(null);
        }

        if (before != null) {
            before.setNextLane(next);
            setPreviousLane(null);
        }
    }

    /**
     * Recomputes the deepest level among partitions collected from the root of this orientation;
     * with no root it stays 0. It writes to the diagram only when the value differs, and without
     * prepareForChange.
     */
    public void changeDgmMaxLevel() {
        UActivityDiagram dgm = (UActivityDiagram) getDiagram();
        if (dgm != null) {
            int maxLevel = 0;
            UPartition top = SwimlaneUtil.getRootPartition(dgm, isHorizontal());
            List subPartitions = new ArrayList();
            if (top != null) {
                SwimlaneUtil.collectSubPartitions(top, subPartitions);
            }
            for (Iterator iter = subPartitions.iterator(); iter.hasNext();) {
                UPartition currentP = (UPartition) iter.next();
                int currentLevel = currentP.getLevel();
                if (currentLevel > maxLevel) {
                    maxLevel = currentLevel;
                }
            }

            if (maxLevel != getDgmMaxLevel(dgm)) {
                if (isHorizontal()) {
                    dgm.setHorizontalMaxLevel(maxLevel);
                }
                else {
                    dgm.setVerticalMaxLevel(maxLevel);
                }

            }
        }
    }

    /**
     * Sets the depth of each content element and its transitions to one less than this lane's
     * depth, then notifies each with null. Skipped when the model is not a partition or the lane
     * is empty.
     */
    public void setDepth(int pDepth) {
        super.setDepth(pDepth);
        UPartition partitionInfo = getPartition();
        if (!isValidModel(partitionInfo)) {
            return;
        }
        if (!hasContents()) {
            return;
        }
        List resetArray = resetArray(partitionInfo);
        Object[] contents = resetArray.toArray();
        for (int i = 0; i < contents.length; i++) {
            UModelElement me = (UModelElement) contents[i];
            if (me.getPresentations() == null) {
                continue;
            }
            else if (me.getPresentations().isEmpty()) {
                continue;
            }
            IJomtPresentation p = (IJomtPresentation) me.getPresentations().get(0);
            p.setDepth(pDepth - 1);
            p.notifyObservers(null);
        }
    }

    /**
     * Each content element is cast to UStateVertex. A transition between two contents appears
     * twice, once as outgoing and once as incoming.
     */
    public List resetArray(UPartition info) {
        List result = new ArrayList();
        List contents = info.getContents();
        result.addAll(contents);
        Object[] conts = contents.toArray();
        for (int i = 0; i < conts.length; i++) {
            UStateVertex vertex = (UStateVertex) conts[i];
            List outgoings = vertex.getOutgoings();
            if (!outgoings.isEmpty()) {
                result.addAll(outgoings);
            }
            List incomings = vertex.getIncomings();
            if (!incomings.isEmpty()) {
                result.addAll(incomings);
            }
        }
        return result;
    }


    /**
     * Lane references are put only when non-null, since Hashtable rejects null values. The Boolean
     * flags record their absence so restoreState can clear a link. The two primitives are
     * autoboxed.
     */
    public void storeState(Hashtable pentry) {
        if (rightLane != null) {
            pentry.put("rightLane", rightLane);
            pentry.put("isRightLaneExist", Boolean.TRUE);
        }
        else {
            pentry.put("isRightLaneExist", Boolean.FALSE);
        }
        if (leftLane != null) {
            pentry.put("leftLane", leftLane);
            pentry.put("isLeftLaneExist", Boolean.TRUE);
        }
        else {
            pentry.put("isLeftLaneExist", Boolean.FALSE);
        }
        pentry.put("isHorizontal", isHorizontal);
        pentry.put("nameBlockHeight", nameBlockHeight);
        super.storeState(pentry);
    }

    /**
     * A missing key leaves the field unchanged. A false flag clears the link even if a lane
     * reference was read just before it.
     */
    public void restoreState(Hashtable pentry) {
        setChanged();
        Object obj = null;
        if ((obj = pentry.get("rightLane")) != null) {
            this.rightLane = (ISwimlanePresentation) obj;
        }
        if ((obj = pentry.get("isRightLaneExist")) != null) {
            if (((Boolean) obj).booleanValue() == false) {
                this.rightLane = null;
            }
        }

        if ((obj = pentry.get("leftLane")) != null) {
            this.leftLane = (ISwimlanePresentation) obj;
        }
        if ((obj = pentry.get("isLeftLaneExist")) != null) {
            if (((Boolean) obj).booleanValue() == false) {
                this.leftLane = null;
            }
        }
        if ((obj = pentry.get("isHorizontal")) != null) {
            this.isHorizontal = ((Boolean) obj).booleanValue();
        }

        if ((obj = pentry.get("nameBlockHeight")) != null) {
            this.nameBlockHeight = ((Double) obj).doubleValue();
        }
        super.restoreState(pentry);
    }

    /**
     * The max level is recomputed first, then the lane is unlinked and its followers are shifted
     * back, and only then is the superclass removal run.
     */
    public void remove() {
        changeDgmMaxLevel();
        preRemove();
        super.remove();
    }

    /**
     * The clone starts outside any chain and must be linked in through the insert methods.
     */
    public Object clone() {
        SwimlanePresentation clone = (SwimlanePresentation) super.clone();
        clone.leftLane = null;
        clone.rightLane = null;
        return clone;
    }

    public Font getFont() {
        return getUsedFont("SwimlanePresentation");
    }

    /**
     * Diagram checks run first, then chain checks, then the superclass checks.
     */
    public void validate(ModelDocument pDoc) {
        validateDiagram(pDoc);
        validateModel();
        super.validate(pDoc);
    }

    /**
     * Runs only on the top lane. It lays out the presentations of the root's sub-partitions, then
     * checks their links against list position: only the first has no previous lane and only the
     * last has no next. Errors are reported against this top lane.
     */
    private void validateModel() {
        if (isTop()) {
            List all = new ArrayList();
            List subPartitions = ((UPartition) this.model).getSubGroup();
            for (Iterator iter = subPartitions.iterator(); iter.hasNext();) {
                UPartition p = (UPartition) iter.next();
                all.add(SwimlaneUtil.getPresentationOf(p));
            }
            if (isHorizontal()) {
                SwimlaneUtil.layoutHorizontal(all);
            }
            else {
                SwimlaneUtil.layoutVertical(all);
            }
            for (Iterator jl = all.iterator(); jl.hasNext();) {
                SwimlanePresentation swimlane = (SwimlanePresentation) jl.next();
                int idx = all.indexOf(swimlane);
                if ((swimlane.getPreviousLane() != null) && (idx == 0)) {
                    entityErrorMsg(this, "Swimlane");
                }
                if ((swimlane.getPreviousLane() == null) && (idx != 0)) {
                    entityErrorMsg(this, "Swimlane");
                }
                if ((swimlane.getNextLane() == null) &&
                    (idx != all.size() - 1)) {
                    entityErrorMsg(this, "Swimlane");
                }
                if ((swimlane.getNextLane() != null) &&
                    (idx == all.size() - 1)) {
                    entityErrorMsg(this, "Swimlane");
                }
            }
        }
    }

    /**
     * Reports an error when the diagram is not registered in the document, and an inverse error
     * when the diagram does not list this presentation.
     */
    private void validateDiagram(ModelDocument mdoc1) {
        UDiagram dgm1 = getDiagram();
        if (dgm1 != null) {
            if (!mdoc1.isRegistered((StateEditable) dgm1)) {
                entityErrorMsg(this, "diagram");
            }
            if (!dgm1.getPresentations().contains(this)) {
                inverseErrorMsg(this, "diagram");
            }
        }
    }

    public boolean isSupportedStyleKey(String pStyleKey) {
        return false;
    }

    public double getNameBlockHeight() {
        return nameBlockHeight;
    }

    /**
     * For horizontal lanes the editor point is shifted left by label width minus half label
     * height, and down by half the difference between width and height. Example: width 80, height
     * 20 gives x − 70 and y + 30.
     */
    @Override
    public Pnt2d getLabelEditerLocation() {
        if (isHorizontal) {
            Pnt2d pt = super.getLocation();
            pt.x = pt.x - getDefaultLabelWidth() + getDefaultLabelHeight() / 2;
            pt.y = pt.y + getDefaultLabelWidth() / 2 -
                    getDefaultLabelHeight() / 2;
            return pt;
        }
        else {
            return super.getLocation();
        }
    }

    /**
     * Only an actual change marks the presentation changed.
     */
    public void setNameBlockHeight(double nameBlockHeight) {
        if (this.nameBlockHeight != nameBlockHeight) {
            setChanged();
            this.nameBlockHeight = nameBlockHeight;
        }
    }

    /**
     * Delegates to the root partition of this orientation; false without a model or a root.
     */
    public boolean isDimension() {
        if (model != null) {
            UActivityDiagram diagram = (UActivityDiagram) getDiagram();
            UPartition rootPartition = SwimlaneUtil.getRootPartition(diagram, isHorizontal);
            if (rootPartition != null) {
                return rootPartition.isDimension();
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * True only when this lane's partition equals the root partition of its orientation.
     */
    public boolean isTop() {
        if (model != null) {
            UActivityDiagram diagram = (UActivityDiagram) getDiagram();
            UPartition rootPartition = SwimlaneUtil.getRootPartition(diagram, isHorizontal);
            UPartition partit = (UPartition) model;
            if (partit.equals(rootPartition)) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

}
