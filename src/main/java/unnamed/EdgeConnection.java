package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * What hangs on an edge of a mind map: the presentations that depend on the edge (its clients,
 * such as the anchor of a note attached to it), taken so that another edge can take them over.
 */
public class EdgeConnection {

    /** The edge the presentations depend on. */
    private final IMMEdgePresentation edge;

    /** The presentations depending on the edge (IUPresentation). */
    private final List clients;

    /**
     * @param edge the edge
     * @param clients the presentations depending on it
     */
    public EdgeConnection(IMMEdgePresentation edge, List clients) {
        this.edge = edge;
        // A copy: later changes to the caller's list do not reach it. getClients hands out this
        // copy itself, so changes made through it are kept.
        this.clients = new ArrayList(clients);
    }

    /**
     * @return the edge the presentations depend on
     */
    public IMMEdgePresentation getEdge() {
        return edge;
    }

    /**
     * @return the presentations depending on the edge (IUPresentation)
     */
    public List getClients() {
        return clients;
    }
}
