package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;

import java.util.List;

/**
 * An association between classifiers. Its connections are its association ends, in order.
 */
public interface UAssociation extends URelationship {

    /**
     * Returns the association ends.
     *
     * @return the list of UAssociationEnd
     */
    List getConnections();

    /**
     * Returns an association end.
     *
     * @param n the position of the end, from 0
     * @return the end, null if there are not that many ends
     */
    UAssociationEnd getConnection(int n);

    /**
     * Appends an association end.
     *
     * @param end the end
     */
    void addConnection(UAssociationEnd end);

    /**
     * Removes an association end.
     *
     * @param end the end
     */
    void removeConnection(UAssociationEnd end);

    /**
     * Removes every association end.
     */
    void removeAllConnections();

    /**
     * Returns the links that are instances of this association.
     *
     * @return the list of ULink
     */
    List getLinks();

    /**
     * Adds a link.
     *
     * @param link the link
     */
    void addLink(ULink link);

    /**
     * Removes a link.
     *
     * @param link the link
     */
    void removeLink(ULink link);

    /**
     * Removes every link.
     */
    void removeAllLinks();
}
