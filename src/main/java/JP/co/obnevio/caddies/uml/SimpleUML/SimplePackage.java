package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

import unnamed.ModelDocument;

/**
 * The controller of a package: it makes a package in another package.
 */
public class SimplePackage extends SimpleModelElement {

    /**
     * @param entityStore the model store the package is made in
     */
    public SimplePackage(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes a package owned by the given one, registers it in the model store and makes it the
     * one worked on.
     *
     * @param owner the package that owns the new one
     * @return the new package
     */
    public UPackage createPackage(UPackage owner) {
        UPackage created = new UPackageImp();
        entityStore.register(created);
        // The package gets no name here; the overload below names it.
        setNamespace(owner, created);
        setElement(created);
        return created;
    }

    /**
     * Makes a package with the given name owned by the given one, as createPackage(UPackage)
     * does.
     *
     * @param owner the package that owns the new one
     * @param name the name of the new package
     * @return the new package
     */
    public UPackage createPackage(UPackage owner, String name) {
        UPackage created = createPackage(owner);
        // setName renames the element worked on, which createPackage has just made the new
        // package.
        setName(name);
        return created;
    }
}
