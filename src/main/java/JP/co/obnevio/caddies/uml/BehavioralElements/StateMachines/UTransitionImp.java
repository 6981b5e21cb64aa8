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

    /**
     * Guard, effect and trigger have no setters here; in this class only restoreState and direct
     * use of the public fields set them.
     */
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
        // A pseudo state as source gives null, as does a state that does not list this transition
        // among its internal ones; the target is never looked at.
        if (source instanceof UState && ((UState) source).getInternalTransition().contains(this)) {
            return (UState) source;
        }
        return null;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // Target is under "t8" and trigger under "t7": keys need only differ from each other and
        // from the superclasses' keys in the shared hash.
        hash.put("s8", nullable(source));
        hash.put("t8", nullable(target));
        hash.put("g8", nullable(guard));
        hash.put("e8", nullable(effect));
        hash.put("t7", nullable(trigger));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // Missing keys leave their fields untouched.
        if (hash.containsKey("s8")) {
            source = (UStateVertex) unmark(hash.get("s8"));
        }
        if (hash.containsKey("t8")) {
            target = (UStateVertex) unmark(hash.get("t8"));
        }
        if (hash.containsKey("g8")) {
            guard = (UGuard) unmark(hash.get("g8"));
        }
        if (hash.containsKey("e8")) {
            effect = (UAction) unmark(hash.get("e8"));
        }
        if (hash.containsKey("t7")) {
            trigger = (UEvent) unmark(hash.get("t7"));
        }
        super.restoreState(hash);
    }
}
