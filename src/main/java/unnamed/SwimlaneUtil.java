package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartitionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers for the swimlanes of activity diagrams. A swimlane shows a partition; the lanes of
 * the sub groups of one partition lie side by side, horizontal lanes one below the other and
 * vertical lanes one beside the other, each linked to its previous and next neighbour.
 */
public class SwimlaneUtil {

    /**
     * Groups the lanes of one orientation by the partition their partitions are sub groups of,
     * each group in the order the lanes lie on the diagram: horizontal lanes from top to bottom,
     * vertical lanes from left to right.
     *
     * @param lanes the lanes, whose models are partitions
     * @param horizontal true for the horizontal lanes, false for the vertical ones
     * @return the super partition (null for lanes at the top) to the list of its lanes, in the
     *         order the super partitions are first met
     */
    public static Map groupLanes(ISwimlanePresentation[] lanes, final boolean horizontal) {
        // A LinkedHashMap keeps the groups in the order their super partitions are first met, and
        // it accepts the null key used for lanes whose partitions have no super partition.
        Map groups = new LinkedHashMap();
        for (int i = 0; i < lanes.length; i++) {
            if (lanes[i].isHorizontal() != horizontal) {
                continue;
            }
            // Every lane's model must be a UPartition; any other model throws ClassCastException
            // here.
            UPartition superPartition = ((UPartition) lanes[i].getModel()).getSuperPartition();
            List group = (List) groups.get(superPartition);
            if (group == null) {
                group = new ArrayList();
                groups.put(superPartition, group);
            }
            group.add(lanes[i]);
        }
        Comparator order = new Comparator() {
            public int compare(Object a, Object b) {
                ISwimlanePresentation first = (ISwimlanePresentation) a;
                ISwimlanePresentation second = (ISwimlanePresentation) b;
                if (horizontal) {
                    return Double.compare(first.getLocation().y, second.getLocation().y);
                }
                return Double.compare(first.getLocation().x, second.getLocation().x);
            }
        };
        // Each group is sorted only after all lanes are in, so lanes of one group end up ordered
        // whatever their order in the array.
        for (Object group : groups.values()) {
            Collections.sort((List) group, order);
        }
        return groups;
    }

    /**
     * Finds the partition of a vertical lane (one of the lanes side by side) that holds the
     * element; of nested partitions holding it, the innermost.
     *
     * @param diagram the activity diagram the lanes are on
     * @param element the element (a state vertex)
     * @return the partition, or null when no vertical lane of the diagram holds the element
     */
    public static UPartition findPartition(UActivityDiagram diagram, UModelElement element) {
        return findPartition(diagram, element, false);
    }

    /**
     * Finds the partition of a horizontal lane (one of the lanes one below the other) that holds
     * the element: the partition of the other dimension of the diagram's lanes.
     *
     * @param diagram the activity diagram the lanes are on
     * @param element the element (a state vertex)
     * @return the partition, or null when no horizontal lane of the diagram holds the element
     */
    public static UPartition findOtherPartition(UActivityDiagram diagram, UModelElement element) {
        return findPartition(diagram, element, true);
    }

    /*
     * The innermost partition of a lane of the given orientation on the diagram that holds the
     * element.
     */
    private static UPartition findPartition(UActivityDiagram diagram, UModelElement element,
            boolean horizontal) {
        UPartition found = null;
        // Starting at -1 lets a matching lane at level 0 (a partition with no super partition) be
        // taken.
        int foundLevel = -1;
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            if (!(presentations.get(i) instanceof ISwimlanePresentation)) {
                continue;
            }
            ISwimlanePresentation lane = (ISwimlanePresentation) presentations.get(i);
            UPartition partition = lane.getPartition();
            if (lane.isHorizontal() != horizontal || partition == null
                    || !partition.getContents().contains(element)) {
                continue;
            }
            // The level is the number of super partitions above the partition: 0 at the top, 1 for
            // its sub groups, and so on.
            int level = 0;
            for (UPartition p = partition.getSuperPartition(); p != null;
                    p = p.getSuperPartition()) {
                level++;
            }
            // Strictly greater, so among holders of equal depth the first in presentation order
            // wins.
            if (level > foundLevel) {
                found = partition;
                foundLevel = level;
            }
        }
        return found;
    }

    /**
     * The depth of the name blocks of the lanes of one orientation: their names lie in a block
     * at the start of the lanes (at the top of vertical lanes, at the left of horizontal ones),
     * as deep as the deepest name block of the lanes of that orientation on the diagram.
     *
     * @param diagram the activity diagram the lanes are on
     * @param swimlane a lane of the orientation asked for
     * @return the depth of the name blocks
     */
    public static double getSwimlaneOffset(UActivityDiagram diagram, ISwimlanePresentation swimlane) {
        // Starting from the given lane's own depth keeps the result at least that deep, even when
        // no other lane of its orientation is found.
        double offset = swimlane.getNameBlockHeight();
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof ISwimlanePresentation) {
                ISwimlanePresentation lane = (ISwimlanePresentation) presentations.get(i);
                if (lane.isHorizontal() == swimlane.isHorizontal()) {
                    offset = Math.max(offset, lane.getNameBlockHeight());
                }
            }
        }
        return offset;
    }

    /**
     * Set while a change to the lanes waits for the next resize of a lane to bring the whole
     * diagram up to date (see {@link #updateDiagram(UDiagram)}).
     */
    private static boolean updating = false;

    /**
     * @return true while a change to the lanes waits for the next resize of a lane to bring the
     *         whole diagram up to date
     */
    public static boolean isUpdating() {
        // One static flag serves every diagram; it stays as last set until setUpdating changes it.
        return updating;
    }

    /**
     * @param updating true when the next resize of a lane is to bring the whole diagram up to
     *        date instead of the lane alone
     */
    public static void setUpdating(boolean updating) {
        SwimlaneUtil.updating = updating;
    }

    /**
     * Creates the global swimlane of an activity diagram: a partition at the top of the
     * diagram's activity graph, shown by a lane across all the lanes of the diagram, so that the
     * partitions of the graph can be placed under it as its sub groups. The lane takes the
     * orientation of the lanes already on the diagram (vertical when there are none); its span
     * is their total span and its length their length plus its own name block. The caller
     * places it and moves the partitions under it.
     *
     * @param project the project the diagram is in; it numbers the new partition's name
     * @param doc the model store the new partition and lane are registered in
     * @param diagram the activity diagram
     * @param dimension true when the global swimlane stands for a dimension of the lanes, whose
     *        name block is drawn; false for a hidden holder of the lanes
     * @return the new partition, whose first presentation is the new lane
     */
    public static UPartition createGlobalSwimlane(Project project, ModelDocument doc,
            UActivityDiagram diagram, boolean dimension) {
        List lanes = getSwimlanePresentations(diagram);
        // With no lanes on the diagram the orientation falls back to vertical, and span and length
        // both come out 0.
        boolean horizontal = !lanes.isEmpty()
                && ((ISwimlanePresentation) lanes.get(0)).isHorizontal();
        double span = horizontal ? totalHorizontalSpan(diagram) : totalVerticalSpan(diagram);
        double length = 0.0;
        for (int i = 0; i < lanes.size(); i++) {
            ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
            // Only lanes of the chosen orientation count toward the length; lanes crossing them
            // are ignored.
            if (lane.isHorizontal() == horizontal) {
                length = Math.max(length, lane.getLength());
            }
        }

        UPartition partition = new UPartitionImp();
        doc.register(partition);
        // Post-increment: the name takes the project's current number and the counter moves on, so
        // the next global swimlane gets a different number.
        partition.setNameString(ResourceManager.getUmlResources().getString("uml.partition.label")
                + project.swimlaneNum++);
        partition.setDimension(dimension);
        UActivityGraph graph = diagram.getActivityGraph();
        // Without an activity graph, the partition is registered and named but added to no graph.
        if (graph != null) {
            // Each model object is passed to prepareForChange before it is altered; the diagram
            // below is treated the same way.
            ModelDocument.prepareForChange(graph);
            graph.addPartition(partition);
            partition.setActivityGraph(graph);
        }

        SwimlanePresentation lane = new SwimlanePresentation();
        doc.register(lane);
        lane.setHorizontal(horizontal);
        lane.setModel(partition);
        // The lane and the partition point to each other, and getPresentationOf finds the lane
        // through this link.
        partition.addPresentation(lane);
        lane.setDiagram(diagram);
        ModelDocument.prepareForChange(diagram);
        diagram.addPresentation(lane);
        // Span and length are set only after the lane is on the diagram. Without lanes the span is
        // 0, so the lane's minimum span applies.
        lane.setSpan(Math.max(span, lane.getMinSpan()));
        // The lane adds its own name block before the longest lane. A name block of 30 and lanes
        // of length 400 give 430, unless the minimum length is larger.
        lane.setLength(Math.max(lane.getMyNameBlockHeight() + length, lane.getMinLength()));
        lane.setNameBlockHeight(lane.getMyNameBlockHeight());
        return partition;
    }

    /**
     * Returns the lanes of an activity diagram, the outer lanes before the lanes nested in them
     * (by the level of their partitions), lanes of one level in the order they are on the
     * diagram. The first lane is so the global swimlane when the diagram has one.
     *
     * @param diagram the activity diagram
     * @return the list of ISwimlanePresentation
     */
    public static List getSwimlanePresentations(UActivityDiagram diagram) {
        List lanes = new ArrayList();
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof ISwimlanePresentation) {
                lanes.add(presentations.get(i));
            }
        }
        // Collections.sort is stable, so lanes of the same level keep their order in the diagram's
        // presentation list.
        Collections.sort(lanes, new Comparator() {
            public int compare(Object a, Object b) {
                return levelOf((ISwimlanePresentation) a) - levelOf((ISwimlanePresentation) b);
            }
        });
        return lanes;
    }

    /*
     * The level of the partition of a lane; 0 for a lane without a partition.
     */
    private static int levelOf(ISwimlanePresentation lane) {
        UPartition partition = lane.getPartition();
        return partition == null ? 0 : partition.getLevel();
    }

    /**
     * Returns the lanes of one orientation on a diagram, in the order they are on the diagram.
     *
     * @param diagram the activity diagram
     * @param horizontal true for the horizontal lanes, false for the vertical ones
     * @return the list of ISwimlanePresentation
     */
    public static List collectLanes(UActivityDiagram diagram, boolean horizontal) {
        List lanes = new ArrayList();
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof ISwimlanePresentation
                    && ((ISwimlanePresentation) presentations.get(i)).isHorizontal() == horizontal) {
                lanes.add(presentations.get(i));
            }
        }
        return lanes;
    }

    /**
     * Finds the vertical lane (one of the lanes side by side) a point lies in; of nested lanes
     * holding it, the innermost.
     *
     * @param diagram the activity diagram
     * @param point the point, in the diagram's coordinates
     * @return the lane, or null when the point lies in no vertical lane
     */
    public static ISwimlanePresentation findVerticalSwimlane(UActivityDiagram diagram, Pnt2d point) {
        return findSwimlane(diagram, point, false);
    }

    /**
     * Finds the horizontal lane (one of the lanes one below the other) a point lies in; of nested
     * lanes holding it, the innermost.
     *
     * @param diagram the activity diagram
     * @param point the point, in the diagram's coordinates
     * @return the lane, or null when the point lies in no horizontal lane
     */
    public static ISwimlanePresentation findHorizontalSwimlane(UActivityDiagram diagram,
            Pnt2d point) {
        return findSwimlane(diagram, point, true);
    }

    /**
     * Sets the deepest level of the partitions of the lanes of one orientation on a diagram, in
     * the open transaction.
     *
     * @param diagram the activity diagram
     * @param horizontal true for the horizontal lanes, false for the vertical ones
     */
    public static void updateLevels(UActivityDiagram diagram, boolean horizontal) {
        // With no lanes of that orientation, the max level set is 0.
        int max = 0;
        List lanes = collectLanes(diagram, horizontal);
        for (int i = 0; i < lanes.size(); i++) {
            max = Math.max(max, levelOf((ISwimlanePresentation) lanes.get(i)));
        }
        // The diagram is prepared for change and the level set even when the value stays the same.
        ModelDocument.prepareForChange(diagram);
        if (horizontal) {
            diagram.setHorizontalMaxLevel(max);
        } else {
            diagram.setVerticalMaxLevel(max);
        }
    }

    /**
     * Makes lanes the sub lanes of a lane, in the open transaction: they are chained side by
     * side in their order, out of any other chain, and the lanes of the diagram are laid out
     * again so that the lane spans them.
     *
     * @param diagram the activity diagram
     * @param parent the lane the lanes go under; its partition holds theirs as sub groups
     * @param subLanes the lanes (ISwimlanePresentation), in their order across the parent
     */
    public static void setSubLanes(UActivityDiagram diagram, ISwimlanePresentation parent,
            List subLanes) {
        for (int i = 0; i < subLanes.size(); i++) {
            ISwimlanePresentation lane = (ISwimlanePresentation) subLanes.get(i);
            ModelDocument.prepareForChange(lane);
            // The first lane has no previous lane and the last has no next; a single lane gets
            // neither. With an empty list nothing is linked, but the diagram is still laid out.
            lane.setPreviousLane(i == 0 ? null : (ISwimlanePresentation) subLanes.get(i - 1));
            lane.setNextLane(i == subLanes.size() - 1 ? null
                    : (ISwimlanePresentation) subLanes.get(i + 1));
        }
        // Layout comes after all links are set, so the chains it follows are complete.
        updateDiagram(diagram);
    }

    /**
     * Tells whether the state vertices of presentations lie in more than one lane: in different
     * partitions of the vertical lanes or of the horizontal lanes.
     *
     * @param presentations the presentations; those that show no state vertex are left out
     * @param diagram the activity diagram the presentations are on
     * @return true when the vertices are in two partitions or more of one orientation
     */
    public static boolean crossesSwimlanes(List presentations, UActivityDiagram diagram) {
        // Pass 0 checks vertical lanes, pass 1 horizontal; the result is true as soon as either
        // pass finds two partitions.
        for (int o = 0; o < 2; o++) {
            List partitions = new ArrayList();
            for (int i = 0; i < presentations.size(); i++) {
                UModelElement model = ((IUPresentation) presentations.get(i)).getModel();
                if (!(model instanceof UStateVertex)) {
                    continue;
                }
                UPartition partition = findPartition(diagram, model, o == 1);
                // Vertices in no lane add nothing, so vertices split between one lane and no lane
                // don't count as crossing.
                if (partition != null && !partitions.contains(partition)) {
                    partitions.add(partition);
                }
            }
            if (partitions.size() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a new vertex into the partitions of the lanes its presentation is placed in: the
     * innermost vertical lane and the innermost horizontal lane holding the presentation's
     * location; none where no lane holds it.
     *
     * @param doc the model store changed, in its open transaction
     * @param diagram the activity diagram the presentation is placed on
     * @param vertex the vertex
     * @param presentation the presentation of the vertex, placed at its location
     */
    public static void addToPartition(ModelDocument doc, UActivityDiagram diagram,
            UStateVertex vertex, IJomtPresentation presentation) {
        for (int o = 0; o < 2; o++) {
            // The lane is found from the presentation's location point only, not from its whole
            // bounds.
            ISwimlanePresentation lane = findSwimlane(diagram, presentation.getLocation(), o == 1);
            UPartition partition = lane == null ? null : lane.getPartition();
            // A vertex already in the partition is not added a second time.
            if (partition != null && !partition.getContents().contains(vertex)) {
                ModelDocument.prepareForChange(partition);
                partition.addContent(vertex);
            }
        }
    }

    /*
     * The innermost lane of the orientation whose bounds hold the point.
     */
    private static ISwimlanePresentation findSwimlane(UActivityDiagram diagram, Pnt2d point,
            boolean horizontal) {
        ISwimlanePresentation found = null;
        List lanes = collectLanes(diagram, horizontal);
        for (int i = 0; i < lanes.size(); i++) {
            ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
            // Strictly deeper replaces the lane found; between equally deep holders the first in
            // diagram order stays.
            if (lane.getBoundsRect().contains(point.x, point.y)
                    && (found == null || levelOf(lane) > levelOf(found))) {
                found = lane;
            }
        }
        return found;
    }

    /**
     * Returns the lanes of one orientation whose bounds meet a rectangle, such as the lanes
     * crossing a lane of the other orientation.
     *
     * @param diagram the activity diagram
     * @param horizontal true for the horizontal lanes, false for the vertical ones
     * @param rect the rectangle
     * @return the list of ISwimlanePresentation
     */
    public static List collectCrossingLanes(UActivityDiagram diagram, boolean horizontal,
            Rectangle2d rect) {
        List lanes = collectLanes(diagram, horizontal);
        // collectLanes returns a fresh list, so removing from it leaves the diagram's
        // presentations as they are.
        for (Iterator it = lanes.iterator(); it.hasNext();) {
            if (!((ISwimlanePresentation) it.next()).getBoundsRect().intersects(rect)) {
                it.remove();
            }
        }
        return lanes;
    }

    /**
     * Sorts horizontal lanes in place from top to bottom, an outer lane before the lanes nested
     * in it where they start at the same place.
     *
     * @param lanes the list of ISwimlanePresentation
     */
    public static void layoutHorizontal(List lanes) {
        sortAlong(lanes, true);
    }

    /**
     * Sorts vertical lanes in place from left to right, an outer lane before the lanes nested
     * in it where they start at the same place.
     *
     * @param lanes the list of ISwimlanePresentation
     */
    public static void layoutVertical(List lanes) {
        sortAlong(lanes, false);
    }

    /*
     * Sorts lanes by their start across the lanes, then by level.
     */
    private static void sortAlong(List lanes, final boolean horizontal) {
        Collections.sort(lanes, new Comparator() {
            public int compare(Object a, Object b) {
                ISwimlanePresentation first = (ISwimlanePresentation) a;
                ISwimlanePresentation second = (ISwimlanePresentation) b;
                // Lanes that start at the same place are ordered by level, the outer (lower level)
                // first.
                int order = Double.compare(spanStart(first, horizontal), spanStart(second, horizontal));
                if (order != 0) {
                    return order;
                }
                return levelOf(first) - levelOf(second);
            }
        });
    }

    /*
     * Where a lane starts across the lanes: y for a horizontal lane, x for a vertical one.
     */
    private static double spanStart(ISwimlanePresentation lane, boolean horizontal) {
        return horizontal ? lane.getLocation().y : lane.getLocation().x;
    }

    /*
     * Where a lane starts along its length: x for a horizontal lane, y for a vertical one.
     */
    private static double lengthStart(ISwimlanePresentation lane) {
        return lane.isHorizontal() ? lane.getLocation().x : lane.getLocation().y;
    }

    /**
     * @param diagram the activity diagram
     * @return the extent of the horizontal lanes from the top of the first to the bottom of the
     *         last; 0 without horizontal lanes
     */
    public static double totalHorizontalSpan(UActivityDiagram diagram) {
        return totalSpan(collectLanes(diagram, true), true);
    }

    /**
     * @param diagram the activity diagram
     * @return the extent of the vertical lanes from the left of the first to the right of the
     *         last; 0 without vertical lanes
     */
    public static double totalVerticalSpan(UActivityDiagram diagram) {
        return totalSpan(collectLanes(diagram, false), false);
    }

    /*
     * The extent of lanes across them.
     */
    private static double totalSpan(List lanes, boolean horizontal) {
        if (lanes.isEmpty()) {
            return 0.0;
        }
        // -Double.MAX_VALUE, not Double.MIN_VALUE, which is positive. Lanes at y 10 with span 50
        // and at y 60 with span 40 give 100 - 10 = 90.
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int i = 0; i < lanes.size(); i++) {
            ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
            min = Math.min(min, spanStart(lane, horizontal));
            max = Math.max(max, spanStart(lane, horizontal) + lane.getSpan());
        }
        return max - min;
    }

    /**
     * Returns the least span a lane may have: the total span of the lanes of its sub groups,
     * which it holds side by side; 0 for a lane without sub groups.
     *
     * @param lane the lane
     * @return the least span
     */
    public static double computeMinSpan(ISwimlanePresentation lane) {
        double span = 0.0;
        UPartition partition = lane.getPartition();
        if (partition == null) {
            return span;
        }
        // Only direct sub groups are summed; each sub lane's span already covers the lanes nested
        // in it. Sub groups with no lane add nothing.
        List subGroup = partition.getSubGroup();
        for (int i = 0; i < subGroup.size(); i++) {
            ISwimlanePresentation sub = getPresentationOf((UPartition) subGroup.get(i));
            if (sub != null) {
                span += sub.getSpan();
            }
        }
        return span;
    }

    /**
     * Returns the length a lane needs so that it ends where the farthest lane of its orientation
     * ends, all the lanes of one orientation ending at the same place; at least its own length.
     *
     * @param diagram the activity diagram
     * @param lane the lane
     * @return the length from the start of the lane
     */
    public static double computeLength(UActivityDiagram diagram, ISwimlanePresentation lane) {
        // Starting from the lane's own end keeps the result at least its own length. A lane
        // starting at 20 while the farthest lane ends at 500 needs 480.
        double end = lengthStart(lane) + lane.getLength();
        List lanes = collectLanes(diagram, lane.isHorizontal());
        for (int i = 0; i < lanes.size(); i++) {
            ISwimlanePresentation other = (ISwimlanePresentation) lanes.get(i);
            end = Math.max(end, lengthStart(other) + other.getLength());
        }
        return end - lengthStart(lane);
    }

    /**
     * @param partition the partition, or null
     * @return the first lane showing the partition, or null when it has none
     */
    public static ISwimlanePresentation getPresentationOf(UPartition partition) {
        if (partition == null) {
            return null;
        }
        List presentations = partition.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof ISwimlanePresentation) {
                // Only the first lane showing the partition is returned; any further lanes are
                // ignored.
                return (ISwimlanePresentation) presentations.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the partition at the top of the lanes of one orientation on a diagram: the
     * partition above all others of the first lane of that orientation, the global swimlane
     * of a diagram that has one.
     *
     * @param diagram the activity diagram, or null
     * @param horizontal true for the horizontal lanes, false for the vertical ones
     * @return the partition, or null when the diagram has no lane of that orientation
     */
    public static UPartition getRootPartition(UActivityDiagram diagram, boolean horizontal) {
        if (diagram == null) {
            return null;
        }
        List lanes = collectLanes(diagram, horizontal);
        // The first lane with a partition decides; lanes without one are skipped.
        for (int i = 0; i < lanes.size(); i++) {
            UPartition partition = ((ISwimlanePresentation) lanes.get(i)).getPartition();
            if (partition != null) {
                // Walk up the super partitions to the one that has none.
                while (partition.getSuperPartition() != null) {
                    partition = partition.getSuperPartition();
                }
                return partition;
            }
        }
        return null;
    }

    /**
     * Collects the innermost partitions nested in a partition: those without sub groups, the
     * partition itself when it has none.
     *
     * @param partition the partition
     * @param result the list the partitions are added to
     */
    public static void collectSubPartitions(UPartition partition, List result) {
        List subGroup = partition.getSubGroup();
        // A partition without sub groups is itself innermost; the recursion adds these leaves
        // depth first, in sub group order.
        if (subGroup.isEmpty()) {
            result.add(partition);
            return;
        }
        for (int i = 0; i < subGroup.size(); i++) {
            collectSubPartitions((UPartition) subGroup.get(i), result);
        }
    }

    /**
     * Returns the top lane of the lanes of a lane's orientation: the lane of their root
     * partition.
     *
     * @param lane the lane
     * @return the top lane, or null when the root partition has no lane
     */
    public static ISwimlanePresentation findTopLane(ISwimlanePresentation lane) {
        return getPresentationOf(getRootPartition((UActivityDiagram) lane.getDiagram(),
                lane.isHorizontal()));
    }

    /**
     * Makes the top lane span all the lanes of its orientation, after their total span changed.
     *
     * @param diagram the activity diagram
     * @param topLane the top lane, or null when there is none (nothing is done)
     */
    public static void refreshTopLane(UActivityDiagram diagram, ISwimlanePresentation topLane) {
        if (topLane == null) {
            return;
        }
        boolean horizontal = topLane.isHorizontal();
        List lanes = collectLanes(diagram, horizontal);
        // Starting from the span of its sub lanes keeps the top lane from shrinking below them.
        // The top lane is left out of the loop so its current span doesn't hold the end in place.
        double end = spanStart(topLane, horizontal) + computeMinSpan(topLane);
        for (int i = 0; i < lanes.size(); i++) {
            ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
            if (lane != topLane) {
                end = Math.max(end, spanStart(lane, horizontal) + lane.getSpan());
            }
        }
        double span = end - spanStart(topLane, horizontal);
        // The span is changed only when it is positive and differs from the current one.
        if (span > 0 && span != topLane.getSpan()) {
            topLane.setSpan(span);
        }
    }

    /**
     * Makes all the lanes of a lane's orientation end where the lane ends, after its length
     * changed.
     *
     * @param diagram the activity diagram
     * @param lane the lane whose length changed
     */
    public static void reflowLanes(UActivityDiagram diagram, ISwimlanePresentation lane) {
        double end = lengthStart(lane) + lane.getLength();
        List lanes = collectLanes(diagram, lane.isHorizontal());
        for (int i = 0; i < lanes.size(); i++) {
            ISwimlanePresentation other = (ISwimlanePresentation) lanes.get(i);
            // Lanes already ending at that place are left alone. The length counts from each
            // lane's own start, so a lane starting at 20 that must end at 500 gets 480.
            if (other != lane && lengthStart(other) + other.getLength() != end) {
                other.setLength(end - lengthStart(other));
            }
        }
    }

    /**
     * Brings the lanes of a diagram up to date with their contents, for each orientation: each
     * innermost lane spans its contents, each outer lane the lanes nested in it, the lanes of a
     * chain lie side by side, and all the lanes end at the farthest end of the lanes and their
     * contents.
     *
     * @param diagram the activity diagram; nothing is done for another diagram
     */
    public static void updateDiagram(UDiagram diagram) {
        if (!(diagram instanceof UActivityDiagram)) {
            return;
        }
        UActivityDiagram activityDiagram = (UActivityDiagram) diagram;
        for (int o = 0; o < 2; o++) {
            boolean horizontal = o == 1;
            List lanes = collectLanes(activityDiagram, horizontal);
            // innermost lanes first, so that outer lanes are fitted to their updated sub lanes
            Collections.sort(lanes, new Comparator() {
                public int compare(Object a, Object b) {
                    return levelOf((ISwimlanePresentation) b) - levelOf((ISwimlanePresentation) a);
                }
            });
            for (int i = 0; i < lanes.size(); i++) {
                ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
                // Spans only grow here; a lane is never made narrower than it is.
                double span = Math.max(lane.getSpan(), computeMinSpan(lane));
                // The default span applies only to lanes with contents, so an empty lane can stay
                // narrower than the default.
                if (lane.hasContents()) {
                    span = Math.max(span, lane.getDefaultSpan());
                }
                if (span != lane.getSpan()) {
                    lane.setSpan(span);
                }
            }
            // Chains are laid out after every span is settled, so each lane is placed where its
            // updated predecessor ends.
            layAlongChains(lanes, horizontal);
            // Horizontal lanes run along x and vertical lanes along y, so the contents' right or
            // bottom edge can push the common end beyond every lane.
            double end = -Double.MAX_VALUE;
            for (int i = 0; i < lanes.size(); i++) {
                ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
                end = Math.max(end, lengthStart(lane) + lane.getLength());
                List contents = lane.getContents();
                for (int j = 0; j < contents.size(); j++) {
                    Rectangle2d r = ((IJomtPresentation) contents.get(j)).getBoundsRect();
                    end = Math.max(end, horizontal ? r.getMaxX() : r.getMaxY());
                }
            }
            // Every lane of the orientation is then stretched or cut to end at that common place.
            for (int i = 0; i < lanes.size(); i++) {
                ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
                if (lengthStart(lane) + lane.getLength() != end) {
                    lane.setLength(end - lengthStart(lane));
                }
            }
        }
    }

    /*
     * Moves each lane that follows another in a chain to where the one before it ends; the move
     * takes the following lanes and the contents along.
     */
    private static void layAlongChains(List lanes, boolean horizontal) {
        for (int i = 0; i < lanes.size(); i++) {
            ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
            // Only chain heads start a walk, so each chain is walked once from its head.
            if (lane.getPreviousLane() != null) {
                continue;
            }
            for (ISwimlanePresentation next = lane.getNextLane(); next != null;
                    next = next.getNextLane()) {
                ISwimlanePresentation before = next.getPreviousLane();
                // Before at x 100 with span 150 ends at 250; next at 240 gives a gap of 10, so
                // next moves 10 along. A negative gap moves it back.
                double gap = spanStart(before, horizontal) + before.getSpan()
                        - spanStart(next, horizontal);
                // The gap is worked out again for each lane from current positions, since moving
                // one lane may already have moved those after it.
                if (gap != 0) {
                    next.move(horizontal ? new Vec2d(0, gap) : new Vec2d(gap, 0), false, true);
                }
            }
        }
    }

    /**
     * Returns the area inside the lanes of a diagram where their contents lie: the lanes
     * without sub groups, each without its name block.
     *
     * @param diagram the activity diagram
     * @return the area, or null when the diagram has no lane
     */
    public static Rectangle2d getSwimlaneArea(UActivityDiagram diagram) {
        Rectangle2d area = null;
        List lanes = getSwimlanePresentations(diagram);
        for (int i = 0; i < lanes.size(); i++) {
            ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
            UPartition partition = lane.getPartition();
            // Lanes with sub groups are skipped, as their area is covered by their sub lanes;
            // lanes without a partition still count.
            if (partition != null && !partition.getSubGroup().isEmpty()) {
                continue;
            }
            Rectangle2d bounds = lane.getBoundsRect();
            // Each lane's own name block is cut off, not the common depth of getSwimlaneOffset.
            double name = lane.getMyNameBlockHeight();
            // Math.max(0, ...) keeps the body from a negative size when the name block is deeper
            // than the lane.
            Rectangle2d body = lane.isHorizontal()
                    ? new Rectangle2d(bounds.getX() + name, bounds.getY(),
                            Math.max(0, bounds.getWidth() - name), bounds.getHeight())
                    : new Rectangle2d(bounds.getX(), bounds.getY() + name, bounds.getWidth(),
                            Math.max(0, bounds.getHeight() - name));
            // The first body becomes the area and the later ones are added into it; the diagram's
            // lane bounds are not touched.
            if (area == null) {
                area = body;
            } else {
                area.add(body);
            }
        }
        return area;
    }

    /**
     * Tells whether a presentation is of the contents of lanes: a state vertex (an action,
     * object flow, initial or final state ...) or a transition between such states.
     *
     * @param presentation the presentation
     * @return true for the presentation of a state vertex or a transition
     */
    public static boolean isSwimlaneContent(IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        return model instanceof UStateVertex || model instanceof UTransition;
    }

    /**
     * Returns the move that brings presentations into an area from above or from the left,
     * where they stick out of its top or left edge.
     *
     * @param area the area
     * @param presentations the presentations (IJomtPresentation)
     * @return the move, or null when there are no presentations or none sticks out
     */
    public static Vec2d getOffsetIntoArea(Rectangle2d area, List presentations) {
        if (presentations.isEmpty()) {
            return null;
        }
        Rectangle2d bounds = DepthCalculator.getBounds(presentations);
        // Only positive moves are returned, so presentations past the right or bottom edge are not
        // brought back. An area minX of 100 and bounds minX of 80 give dx 20; a bounds minX of 120
        // gives 0.
        double dx = Math.max(0, area.getMinX() - bounds.getMinX());
        double dy = Math.max(0, area.getMinY() - bounds.getMinY());
        if (dx == 0 && dy == 0) {
            return null;
        }
        return new Vec2d(dx, dy);
    }
}
