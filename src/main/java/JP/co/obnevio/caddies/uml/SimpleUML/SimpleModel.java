package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import unnamed.ModelDocument;

/**
 * The controller of a model: it makes a model, a package that stands for a whole view of the
 * system, in another package.
 */
public class SimpleModel extends SimpleModelElement {

    /**
     * @param entityStore the model store the model is made in
     */
    public SimpleModel(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes a model owned by the package, registers it in the model store and makes it the one
     * worked on.
     *
     * @param owner the package that owns the new model
     * @return the new model
     */
    public UModel createModel(UPackage owner) {
        UModel created = new UModelImp();
        entityStore.register(created);
        // A null owner makes setNamespace return at once, so the model stays registered with no
        // owner.
        setNamespace(owner, created);
        // Order is free here: setNamespace takes the model as an argument and does not read the
        // element worked on.
        setElement(created);
        return created;
    }
}
