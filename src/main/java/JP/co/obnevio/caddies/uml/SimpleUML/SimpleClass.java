package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ModelDocument;

/**
 * The controller of a class: it makes classes, such as the type a property view names and the
 * project does not have yet.
 */
public class SimpleClass extends SimpleModelElement {

    /**
     * @param entityStore the model store the classes are made in
     */
    public SimpleClass(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes a class with the name, owned by the namespace, registers it in the model store and
     * makes it the element worked on.
     *
     * @param namespace the namespace (a package or a class) that owns the new class
     * @param name the name of the class
     * @return the new class
     */
    public UClassifier createClass(UNamespace namespace, String name) {
        UClassImp created = new UClassImp();
        entityStore.register(created);
        // setName acts on the element worked on, so setElement comes before it. setNamespace is
        // given the class explicitly.
        setElement(created);
        setNamespace(namespace, created);
        setName(name);
        return created;
    }
}
