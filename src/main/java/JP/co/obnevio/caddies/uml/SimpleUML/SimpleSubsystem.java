package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystemImp;

import unnamed.ModelDocument;

/**
 * The controller of a subsystem: it makes a subsystem in a package.
 */
public class SimpleSubsystem extends SimpleModelElement {

    /**
     * @param entityStore the model store the subsystem is made in
     */
    public SimpleSubsystem(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes a subsystem owned by the package, registers it in the model store and makes it the
     * one worked on.
     *
     * @param owner the package that owns the new subsystem
     * @return the new subsystem
     */
    public UPackage createSubsystem(UPackage owner) {
        USubsystem created = new USubsystemImp();
        // Registered in the store first, then placed in its owner and made the element worked on.
        entityStore.register(created);
        setNamespace(owner, created);
        setElement(created);
        // Returned typed as a package, which a subsystem is, so callers that take packages can use
        // it as is.
        return created;
    }
}
