/*
 * Base for states and pseudostates: it holds the containing composite state and the lists of
 * outgoing and incoming transitions. Each add, remove or set marks the vertex changed. storeState
 * saves the container and copies of both lists, restoreState puts copies back, and clone gives the
 * clone lists of its own.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * The common implementation of the vertices of state machines: states and pseudostates.
 */
public abstract class UStateVertexImp extends UModelElementImp implements UStateVertex {

    public static final long serialVersionUID = 4417316052897719040L;

    /*
     * container : UCompositeState
     * outgoing  : UTransition
     * incoming  : UTransition
     */

    public UCompositeState container = null;

    /**
     * Both transition lists are returned as is by their getters; remove drops only the first equal
     * entry, and adding a transition twice keeps two entries.
     */
    public List outgoing = new ArrayList(0);

    public List incoming = new ArrayList(0);

    public UStateVertexImp() {
        super();
    }

    public UCompositeState getContainer() {
        return container;
    }

    public void setContainer(UCompositeState container) {
        this.container = container;
        setChanged();
    }

    public List getOutgoings() {
        return outgoing;
    }

    public void addOutgoing(UTransition transition) {
        this.outgoing.add(transition);
        setChanged();
    }

    public void removeOutgoing(UTransition transition) {
        this.outgoing.remove(transition);
        setChanged();
    }

    public List getIncomings() {
        return incoming;
    }

    public void addIncoming(UTransition transition) {
        this.incoming.add(transition);
        setChanged();
    }

    public void removeIncoming(UTransition transition) {
        this.incoming.remove(transition);
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // The container is saved even when null through nullable; the lists are saved as copies,
        // so later adds and removes on the live lists leave the snapshot as it was.
        hash.put("c9", nullable(container));
        if (outgoing != null) {
            hash.put("o9", StringUtil.copyList(outgoing));
        }
        if (incoming != null) {
            hash.put("i9", StringUtil.copyList(incoming));
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.containsKey("c9")) {
            container = (UCompositeState) unmark(hash.get("c9"));
        }
        List lists = (List) hash.get("o9");
        if (lists != null) {
            // Restoring assigns a fresh copy, so the snapshot's own list is never shared with the
            // vertex; a missing o9 or i9 key leaves that list unchanged.
            outgoing = StringUtil.copyList(lists);
        }
        lists = (List) hash.get("i9");
        if (lists != null) {
            incoming = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own lists of transitions, holding the same transitions.
     */
    public Object clone() {
        // Fresh lists replace whatever super.clone left in the fields, so adding or removing a
        // transition on one vertex never shows in the other.
        UStateVertexImp c = (UStateVertexImp) super.clone();
        c.outgoing = StringUtil.copyList(outgoing);
        c.incoming = StringUtil.copyList(incoming);
        return c;
    }
}
