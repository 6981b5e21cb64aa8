package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A dependency: its clients depend on its suppliers.
 */
public interface UDependency extends URelationship {

    /**
     * @return the clients, the list of UModelElement
     */
    List getClient();

    /**
     * Adds an element that depends on the suppliers; clients and suppliers are kept in separate
     * lists.
     */
    void addClient(UModelElement client);

    void removeClient(UModelElement client);

    /**
     * @return the suppliers, the list of UModelElement
     */
    List getSupplier();

    void addSupplier(UModelElement supplier);

    void removeSupplier(UModelElement supplier);
}
