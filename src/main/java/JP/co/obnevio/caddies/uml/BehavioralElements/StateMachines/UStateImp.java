/*
 * Base for states: it keeps the entry, do-activity and exit actions and a list of internal
 * transitions on top of the vertex data of UStateVertexImp. The three actions go into undo
 * snapshots under st_entry, st_do and st_exit.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The common implementation of the states.
 */
public abstract class UStateImp extends UStateVertexImp implements UState {

    public static final long serialVersionUID = -6800466330187776187L;

    /*
     * entry              : UAction
     * doActivity         : UAction
     * exit               : UAction
     * internalTransition : UTransition
     */

    public UAction entry = null;

    public UAction doActivity = null;

    public UAction exit = null;

    /**
     * getInternalTransition returns this list itself, not a copy, so changes made through it act
     * on the state.
     */
    public List internalTransition = new ArrayList(0);

    public UStateImp() {
        super();
    }

    public UAction getEntry() {
        return entry;
    }

    public void setEntry(UAction entry) {
        this.entry = entry;
        setChanged();
    }

    public UAction getDoActivity() {
        return doActivity;
    }

    public UAction getExit() {
        return exit;
    }

    public List getInternalTransition() {
        return internalTransition;
    }

    /**
     * Saves the actions, each as ExObservable.nullable, so that an action set where there was
     * none is taken off again by undo.
     */
    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("st_entry", nullable(entry));
        hash.put("st_do", nullable(doActivity));
        hash.put("st_exit", nullable(exit));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // Each key is checked on its own, so a snapshot that holds only some of the three actions
        // restores just those; a saved unset action comes back as null through unmark.
        if (hash.containsKey("st_entry")) {
            entry = (UAction) unmark(hash.get("st_entry"));
        }
        if (hash.containsKey("st_do")) {
            doActivity = (UAction) unmark(hash.get("st_do"));
        }
        if (hash.containsKey("st_exit")) {
            exit = (UAction) unmark(hash.get("st_exit"));
        }
        super.restoreState(hash);
    }
}
