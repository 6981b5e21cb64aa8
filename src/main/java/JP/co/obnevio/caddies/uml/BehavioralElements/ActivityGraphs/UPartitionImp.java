/*
 * Models a swimlane of an activity graph: its place in a tree of partitions (a super partition and
 * sub groups), the elements drawn in it, its graph and two flags. Each mutator edits one field and
 * marks the element changed. storeState writes every field into the hash under its own key after
 * the base class has stored its fields. restoreState reads the same keys back, leaves a field as
 * it is when its key is absent, and lets the base class restore last.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A partition (a swimlane). Like the other model elements, a mutator changes this partition
 * only; the other side of a link is kept in step by the caller.
 */
public class UPartitionImp extends UModelElementImp implements UPartition {

    public static final long serialVersionUID = -1187384402779470116L;

    /*
     * superPartition : UPartition
     * subGroup       : UPartition
     * contents       : UModelElement
     * activityGraph  : UActivityGraph
     */

    public UPartition superPartition = null;

    /**
     * Kept in insertion order; addSubGroup allows duplicates, and removeSubGroup drops only the
     * first equal entry.
     */
    public List subGroup = new ArrayList(0);

    public List contents = new ArrayList(0);

    public boolean dimension = false;

    public UActivityGraph activityGraph = null;

    public boolean external = false;

    public UPartitionImp() {
        super();
    }

    public UPartition getSuperPartition() {
        return superPartition;
    }

    public void setSuperPartition(UPartition partition) {
        this.superPartition = partition;
        setChanged();
    }

    public void addSubGroup(UPartition partition) {
        this.subGroup.add(partition);
        setChanged();
    }

    public void removeSubGroup(UPartition partition) {
        this.subGroup.remove(partition);
        setChanged();
    }

    public List getSubGroup() {
        return subGroup;
    }

    /**
     * Counts the links up the super partition chain: a top partition gives 0, and a partition
     * whose parent's parent is at the top gives 2. The chain must not loop back on itself, or this
     * never returns.
     */
    public int getLevel() {
        int level = 0;
        for (UPartition p = superPartition; p != null; p = p.getSuperPartition()) {
            level++;
        }
        return level;
    }

    public boolean isDimension() {
        return dimension;
    }

    public void setDimension(boolean dimension) {
        this.dimension = dimension;
        setChanged();
    }

    public List getContents() {
        return contents;
    }

    /**
     * Appends with no duplicate check and does not touch the element's own side of the link.
     */
    public void addContent(UModelElement element) {
        this.contents.add(element);
        setChanged();
    }

    public void removeContent(UModelElement element) {
        this.contents.remove(element);
        setChanged();
    }

    public void removeAllContents() {
        this.contents.clear();
        setChanged();
    }

    public UActivityGraph getActivityGraph() {
        return activityGraph;
    }

    public void setActivityGraph(UActivityGraph graph) {
        this.activityGraph = graph;
        setChanged();
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("s5", nullable(superPartition));
        // Skipped when null, so on restore the missing s4 or c5 key leaves the current list in
        // place.
        if (subGroup != null) {
            hash.put("s4", StringUtil.copyList(subGroup));
        }
        if (contents != null) {
            hash.put("c5", StringUtil.copyList(contents));
        }
        hash.put("d1", Boolean.valueOf(dimension));
        hash.put("pt_graph", nullable(activityGraph));
        hash.put("pt_external", Boolean.valueOf(external));
    }

    public void restoreState(Hashtable hash) {
        // setChanged is called before any field is read, and super.restoreState runs last, after
        // this class's keys.
        setChanged();
        if (hash.containsKey("s5")) {
            superPartition = (UPartition) unmark(hash.get("s5"));
        }
        List lists = (List) hash.get("s4");
        if (lists != null) {
            subGroup = StringUtil.copyList(lists);
        }
        lists = (List) hash.get("c5");
        if (lists != null) {
            contents = StringUtil.copyList(lists);
        }
        // Read as a Boolean, so an absent d1 key leaves the flag unchanged instead of forcing
        // false.
        Boolean d = (Boolean) hash.get("d1");
        if (d != null) {
            dimension = d.booleanValue();
        }
        if (hash.containsKey("pt_graph")) {
            activityGraph = (UActivityGraph) unmark(hash.get("pt_graph"));
        }
        Boolean e = (Boolean) hash.get("pt_external");
        if (e != null) {
            external = e.booleanValue();
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own lists, holding the same sub partitions and elements.
     */
    public Object clone() {
        UPartitionImp c = (UPartitionImp) super.clone();
        c.subGroup = StringUtil.copyList(subGroup);
        c.contents = StringUtil.copyList(contents);
        return c;
    }
}
