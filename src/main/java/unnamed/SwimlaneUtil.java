package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
        Map groups = new LinkedHashMap();
        for (int i = 0; i < lanes.length; i++) {
            if (lanes[i].isHorizontal() != horizontal) {
                continue;
            }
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
            int level = 0;
            for (UPartition p = partition.getSuperPartition(); p != null;
                    p = p.getSuperPartition()) {
                level++;
            }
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
}
