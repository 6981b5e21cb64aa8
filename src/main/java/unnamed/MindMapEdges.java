package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;

/**
 * Moves what hangs on the edges of a mind map from one edge to another, as when a new parent
 * topic is put between a topic and its parent and the new edge takes the old one's place.
 */
public class MindMapEdges {

    /**
     * Returns what depends on the edge.
     *
     * @param edge the edge, or null
     * @return the presentations depending on the edge; null when there is no edge or nothing
     *     depends on it
     */
    public static EdgeConnection findConnection(IMMEdgePresentation edge) {
        if (edge == null || !edge.hasClient()) {
            return null;
        }
        return new EdgeConnection(edge, edge.getClients());
    }

    /**
     * Makes the presentations of the connection depend on the edge instead of the connection's
     * edge, each in the same place among its servers. Runs inside the caller's transaction.
     *
     * @param edge the edge that takes them over
     * @param connection what depended on the old edge
     */
    public static void connect(IMMEdgePresentation edge, EdgeConnection connection) {
        IMMEdgePresentation oldEdge = connection.getEdge();
        List clients = connection.getClients();
        // Both edges are prepared before any client changes. Each client is prepared in the loop
        // before it is touched.
        ModelDocument.prepareForChange(oldEdge);
        ModelDocument.prepareForChange(edge);
        for (int i = 0; i < clients.size(); i++) {
            IUPresentation client = (IUPresentation) clients.get(i);
            ModelDocument.prepareForChange(client);
            // The place is read before removeClient, which changes the link between the client and
            // the old edge.
            int index = client.getServers().indexOf(oldEdge);
            oldEdge.removeClient(client);
            // A client that does not list the old edge among its servers gets the new edge
            // appended at the end.
            client.addServer(edge, index < 0 ? client.getServers().size() : index);
        }
    }
}
