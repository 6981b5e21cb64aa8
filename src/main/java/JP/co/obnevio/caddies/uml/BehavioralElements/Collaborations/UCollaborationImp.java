/*
 * Models a collaboration, the context that interaction diagrams draw: it links to its diagram and
 * holds its interactions. Classifier roles and gates owned by this collaboration search the
 * interactions list for the messages they send and receive. storeState and restoreState move both
 * links through the hash under co_ keys.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A collaboration: the context of the interactions a sequence or collaboration diagram draws.
 */
public class UCollaborationImp extends UClassifierImp implements UCollaboration {

    public static final long serialVersionUID = 4410852790361582245L;

    /*
     * diagram      : UDiagram (the interaction diagram that draws it)
     * interactions : UInteraction
     */
    public UDiagram diagram = null;

    /**
     * getInteractions returns this list itself. addInteraction appends without checking for
     * duplicates and does not set the interaction's context.
     */
    public List interactions = new ArrayList(0);

    public UCollaborationImp() {
        super();
    }

    public UDiagram getDiagram() {
        return diagram;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
        setChanged();
    }

    public List getInteractions() {
        return interactions;
    }

    public void addInteraction(UInteraction interaction) {
        interactions.add(interaction);
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("co_diagram", nullable(diagram));
        hash.put("co_interactions", StringUtil.copyList(interactions));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.containsKey("co_diagram")) {
            diagram = (UDiagram) unmark(hash.get("co_diagram"));
        }
        // An absent co_interactions key keeps the current list instead of emptying it.
        List lists = (List) hash.get("co_interactions");
        if (lists != null) {
            interactions = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list, holding the same interactions.
     */
    public Object clone() {
        UCollaborationImp c = (UCollaborationImp) super.clone();
        c.interactions = StringUtil.copyList(interactions);
        return c;
    }
}
