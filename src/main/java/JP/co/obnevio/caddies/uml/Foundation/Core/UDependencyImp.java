/*
 * Keeps the two sides of a dependency in separate lists, clients and suppliers; each add or remove
 * edits one list and calls setChanged. An element may be in both lists, since neither method looks
 * at the other list. storeState and restoreState carry both lists under the keys c8 and s8, and
 * restoreState reads them before handing the table to the superclass.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A dependency.
 */
public class UDependencyImp extends URelationshipImp implements UDependency {

    public static final long serialVersionUID = 2486519273300451097L;

    /*
     * client   : UModelElement
     * supplier : UModelElement
     */

    public List client = new ArrayList(0);

    public List supplier = new ArrayList(0);

    public UDependencyImp() {
        super();
    }

    public List getClient() {
        return client;
    }

    public void addClient(UModelElement element) {
        // The same element can be added twice; removeClient then removes one entry per call.
        client.add(element);
        setChanged();
    }

    public void removeClient(UModelElement element) {
        client.remove(element);
        setChanged();
    }

    public List getSupplier() {
        return supplier;
    }

    public void addSupplier(UModelElement element) {
        supplier.add(element);
        setChanged();
    }

    public void removeSupplier(UModelElement element) {
        supplier.remove(element);
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("c8", StringUtil.copyList(client));
        hash.put("s8", StringUtil.copyList(supplier));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // A missing key keeps the current list, so a table without c8 or s8 leaves that side
        // unchanged.
        List lists = (List) hash.get("c8");
        if (lists != null) {
            client = StringUtil.copyList(lists);
        }
        lists = (List) hash.get("s8");
        if (lists != null) {
            supplier = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }
}
