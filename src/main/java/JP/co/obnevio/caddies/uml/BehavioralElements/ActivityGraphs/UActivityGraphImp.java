/*
 * Holds an activity graph's partitions in an ordered list on top of the state machine's state.
 * Adding or removing a partition marks the graph changed; storeState saves the list under its key
 * and restoreState puts back the one saved there.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * An activity graph.
 */
public class UActivityGraphImp extends UStateMachineImp implements UActivityGraph {

    public static final long serialVersionUID = 6853015553917946745L;

    /*
     * partition : UPartition
     */

    public List partition = new ArrayList(0);

    public UActivityGraphImp() {
        super();
    }

    public List getPartitions() {
        return partition;
    }

    public void addPartition(UPartition partition) {
        this.partition.add(partition);
        setChanged();
    }

    public void removePartition(UPartition partition) {
        // List.remove drops only the first equal entry; a partition not in the list leaves it as
        // it is, though the graph is still marked changed.
        this.partition.remove(partition);
        setChanged();
    }

    /**
     * The partitions survive together with the graph.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        super.getSurviveTogetherElements(fromBoss, list);
        // The partitions go into the same list that the state machine's elements were added to.
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, partition);
        return list;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (partition != null) {
            hash.put("p6", StringUtil.copyList(partition));
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        List lists = (List) hash.get("p6");
        if (lists != null) {
            // With no saved list, the partitions stay as they are.
            partition = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list of partitions, holding the same partitions.
     */
    public Object clone() {
        UActivityGraphImp c = (UActivityGraphImp) super.clone();
        c.partition = StringUtil.copyList(partition);
        return c;
    }
}
