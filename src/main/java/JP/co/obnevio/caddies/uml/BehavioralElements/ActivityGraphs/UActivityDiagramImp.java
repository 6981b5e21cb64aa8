/*
 * Keeps an activity diagram's two lane depths beside what the state chart diagram holds, and reads
 * its activity graph from the state machine. Each setter marks the diagram changed, and storeState
 * and restoreState carry the two depths in the state hash under their own keys beside the
 * superclass's entries.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;

import java.util.Hashtable;

/**
 * An activity diagram.
 */
public class UActivityDiagramImp extends UStateChartDiagramImp implements UActivityDiagram {

    public static final long serialVersionUID = -4731259410736925734L;

    public int horizontalMaxLevel = 0;

    public int verticalMaxLevel = 0;

    public UActivityDiagramImp() {
        super();
    }

    /**
     * The state machine of an activity diagram is its activity graph.
     */
    public UActivityGraph getActivityGraph() {
        // The cast throws ClassCastException when the state machine set is not an activity graph;
        // with none set the result is null.
        return (UActivityGraph) getStateMachine();
    }

    public int getHorizontalMaxLevel() {
        return horizontalMaxLevel;
    }

    public void setHorizontalMaxLevel(int level) {
        this.horizontalMaxLevel = level;
        setChanged();
    }

    public int getVerticalMaxLevel() {
        return verticalMaxLevel;
    }

    public void setVerticalMaxLevel(int level) {
        this.verticalMaxLevel = level;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("h9", Integer.valueOf(horizontalMaxLevel));
        hash.put("v9", Integer.valueOf(verticalMaxLevel));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // A hash without a depth entry leaves that depth as it was.
        Integer level = (Integer) hash.get("h9");
        if (level != null) {
            horizontalMaxLevel = level.intValue();
        }
        level = (Integer) hash.get("v9");
        if (level != null) {
            verticalMaxLevel = level.intValue();
        }
        super.restoreState(hash);
    }
}
