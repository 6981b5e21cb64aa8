package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * A transition between two vertices. Like the other model elements, a mutator changes this
 * transition only; the vertices' lists of outgoing and incoming transitions are kept in step by
 * the caller.
 */
public class UTransitionImp extends UModelElementImp implements UTransition {

    public static final long serialVersionUID = 7464590806917322358L;

    /*
     * source  : UStateVertex
     * target  : UStateVertex
     * guard   : UGuard
     * effect  : UAction
     * trigger : UEvent
     */

    public UStateVertex source = null;

    public UStateVertex target = null;

    public UGuard guard = null;

    public UAction effect = null;

    public UEvent trigger = null;

    public UTransitionImp() {
        super();
    }

    public UStateVertex getSource() {
        return source;
    }

    public void setSource(UStateVertex source) {
        this.source = source;
        setChanged();
    }

    public UStateVertex getTarget() {
        return target;
    }

    public void setTarget(UStateVertex target) {
        this.target = target;
        setChanged();
    }

    public UGuard getGuard() {
        return guard;
    }

    public UAction getEffect() {
        return effect;
    }

    public UEvent getTrigger() {
        return trigger;
    }

    /**
     * An internal transition leaves and enters its own state, which lists it among its internal
     * transitions; that state is returned.
     */
    public UState getInternalTransitionInv() {
        if (source instanceof UState && ((UState) source).getInternalTransition().contains(this)) {
            return (UState) source;
        }
        return null;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (source != null) {
            hash.put("s8", source);
        }
        if (target != null) {
            hash.put("t8", target);
        }
        if (guard != null) {
            hash.put("g8", guard);
        }
        if (effect != null) {
            hash.put("e8", effect);
        }
        if (trigger != null) {
            hash.put("t7", trigger);
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        UStateVertex vertex = (UStateVertex) hash.get("s8");
        if (vertex != null) {
            source = vertex;
        }
        vertex = (UStateVertex) hash.get("t8");
        if (vertex != null) {
            target = vertex;
        }
        UGuard g = (UGuard) hash.get("g8");
        if (g != null) {
            guard = g;
        }
        UAction a = (UAction) hash.get("e8");
        if (a != null) {
            effect = a;
        }
        UEvent e = (UEvent) hash.get("t7");
        if (e != null) {
            trigger = e;
        }
        super.restoreState(hash);
    }
}
