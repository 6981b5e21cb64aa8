package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ModelDocument;

/**
 * The controller of a dependency: it makes a dependency between a client and a supplier, keeping
 * both ends' lists of dependencies in step, and takes it out of the model again.
 */
public class SimpleDependency extends SimpleModelElement {

    /**
     * @param entityStore the model store the dependency is made in
     */
    public SimpleDependency(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the dependency is in
     * @param dependency the dependency to work on
     */
    public SimpleDependency(ModelDocument entityStore, UDependency dependency) {
        super(entityStore, dependency);
    }

    /**
     * Makes a dependency of the client on the supplier, in the namespace of the client (none when
     * the client has none), registers it in the model store and makes it the one worked on.
     *
     * @param client the element that depends
     * @param supplier the element depended on
     * @return the new dependency
     */
    public UDependency createDependency(UModelElement client, UModelElement supplier) {
        // The new dependency and its ends are linked through connect, the same path SimpleUsage
        // uses for usages.
        return connect(new UDependencyImp(), client, supplier);
    }

    /**
     * Registers the new dependency and joins it to the client and the supplier as
     * createDependency says; SimpleUsage makes its usages this way.
     *
     * @param dependency the new dependency (a dependency or a usage)
     * @param client the element that depends
     * @param supplier the element depended on
     * @return the dependency
     */
    protected UDependency connect(UDependencyImp dependency, UModelElement client,
            UModelElement supplier) {
        // Registered before it is linked to either end.
        entityStore.register(dependency);
        dependency.addClient(client);
        dependency.addSupplier(supplier);
        // Each end is prepared before its list changes. The new dependency's own lists are set
        // without this.
        ModelDocument.prepareForChange(client);
        client.addClientDependency(dependency);
        ModelDocument.prepareForChange(supplier);
        supplier.addSupplierDependency(dependency);
        // A client with no namespace gives the dependency none.
        setNamespace(client.getNamespace(), dependency);
        setElement(dependency);
        return dependency;
    }

    /**
     * Makes the element the only supplier of the dependency worked on, taking the dependency out
     * of the old suppliers' lists and into the new one's.
     *
     * @param supplier the element depended on from now on
     */
    public void setSupplier(UModelElement supplier) {
        UDependency dependency = (UDependency) element;
        // Nothing is recorded when the supplier is already the only one. If it is one of several,
        // the others are taken out.
        if (dependency.getSupplier().size() == 1 && dependency.getSupplier().contains(supplier)) {
            return;
        }
        ModelDocument.prepareForChange(dependency);
        // The suppliers are copied first, because the loop removes them from the list it would
        // walk.
        Object[] olds = dependency.getSupplier().toArray();
        for (int i = 0; i < olds.length; i++) {
            UModelElement old = (UModelElement) olds[i];
            ModelDocument.prepareForChange(old);
            old.removeSupplierDependency(dependency);
            dependency.removeSupplier(old);
        }
        // A new supplier that was among the old ones is taken out above and put back, ending as
        // the only one.
        dependency.addSupplier(supplier);
        ModelDocument.prepareForChange(supplier);
        supplier.addSupplierDependency(dependency);
    }

    /**
     * Makes the element the only client of the dependency worked on, taking the dependency out
     * of the old clients' lists and into the new one's.
     *
     * @param client the element that depends from now on
     */
    public void setClient(UModelElement client) {
        UDependency dependency = (UDependency) element;
        // The same rules as setSupplier apply, for clients.
        if (dependency.getClient().size() == 1 && dependency.getClient().contains(client)) {
            return;
        }
        ModelDocument.prepareForChange(dependency);
        Object[] olds = dependency.getClient().toArray();
        for (int i = 0; i < olds.length; i++) {
            UModelElement old = (UModelElement) olds[i];
            ModelDocument.prepareForChange(old);
            old.removeClientDependency(dependency);
            dependency.removeClient(old);
        }
        dependency.addClient(client);
        ModelDocument.prepareForChange(client);
        client.addClientDependency(dependency);
    }

    /**
     * Takes the dependency out of its clients' and suppliers' lists of dependencies, then out of
     * the model as any model element.
     */
    public void remove() {
        UDependency dependency = (UDependency) element;
        // The ends are copied to arrays before their lists change. Only the ends' lists of
        // dependencies change here, and then super.remove() removes the dependency.
        Object[] clients = dependency.getClient().toArray();
        for (int i = 0; i < clients.length; i++) {
            UModelElement client = (UModelElement) clients[i];
            ModelDocument.prepareForChange(client);
            client.removeClientDependency(dependency);
        }
        Object[] suppliers = dependency.getSupplier().toArray();
        for (int i = 0; i < suppliers.length; i++) {
            UModelElement supplier = (UModelElement) suppliers[i];
            ModelDocument.prepareForChange(supplier);
            supplier.removeSupplierDependency(dependency);
        }
        super.remove();
    }
}
