package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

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
}
