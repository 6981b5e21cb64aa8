package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransitionImp;

import unnamed.ModelDocument;

/**
 * The controller of a transition: it makes a transition between two state vertices and moves
 * its ends from one vertex to another, keeping the vertices' lists of outgoing and incoming
 * transitions in step.
 */
public class SimpleTransition extends SimpleModelElement {

    /**
     * @param entityStore the model store the transition is made in
     */
    public SimpleTransition(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the transition is in
     * @param transition the transition to work on
     */
    public SimpleTransition(ModelDocument entityStore, UTransition transition) {
        super(entityStore, transition);
    }

    /**
     * Makes the vertex the source of the transition worked on: the transition leaves the old
     * source's outgoing transitions and joins the new one's.
     *
     * @param source the vertex the transition leaves from now on
     */
    public void setSource(UStateVertex source) {
        UTransition transition = (UTransition) element;
        UStateVertex old = transition.getSource();
        // Identity comparison: with the same vertex, or null on both sides, nothing is prepared or
        // changed.
        if (old == source) {
            return;
        }
        if (old != null) {
            // The old vertex drops the transition before the transition points elsewhere, so no
            // vertex keeps listing a transition whose source is another.
            ModelDocument.prepareForChange(old);
            old.removeOutgoing(transition);
        }
        ModelDocument.prepareForChange(transition);
        transition.setSource(source);
        // The new source must not be null here: it is always prepared and given the transition
        // once the old source differs.
        ModelDocument.prepareForChange(source);
        source.addOutgoing(transition);
    }

    /**
     * Makes the vertex the target of the transition worked on: the transition leaves the old
     * target's incoming transitions and joins the new one's.
     *
     * @param target the vertex the transition enters from now on
     */
    public void setTarget(UStateVertex target) {
        UTransition transition = (UTransition) element;
        UStateVertex old = transition.getTarget();
        // Same rules as setSource, for the target and the incoming transitions.
        if (old == target) {
            return;
        }
        if (old != null) {
            ModelDocument.prepareForChange(old);
            old.removeIncoming(transition);
        }
        ModelDocument.prepareForChange(transition);
        transition.setTarget(target);
        ModelDocument.prepareForChange(target);
        target.addIncoming(transition);
    }

    /**
     * Makes a transition from the source to the target, registers it in the model store and
     * makes it the one worked on.
     *
     * @param source the vertex the transition leaves
     * @param target the vertex the transition enters
     * @return the new transition
     */
    public UTransition createTransition(UStateVertex source, UStateVertex target) {
        UTransitionImp transition = new UTransitionImp();
        entityStore.register(transition);
        // Made the element worked on first: setSource and setTarget read the transition from
        // element.
        setElement(transition);
        // With a new transition, the old source and target are null, so only the new vertices are
        // prepared and linked.
        setSource(source);
        setTarget(target);
        return transition;
    }
}
