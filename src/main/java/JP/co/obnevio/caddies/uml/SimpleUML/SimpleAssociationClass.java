package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ModelDocument;

/**
 * The controller of an association class: it makes an association class between classifiers,
 * with ends made as an association's.
 */
public class SimpleAssociationClass extends SimpleAssociation {

    /**
     * @param entityStore the model store the association class is made in
     */
    public SimpleAssociationClass(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes an association class between the classifiers, owned by the namespace of the first
     * one.
     *
     * @param classifiers the classifiers it joins, end 0 for the first
     * @return the new association class
     */
    public UAssociationClass createAssociationClass(UClassifier[] classifiers) {
        // With no classifiers, the association class has no owner.
        UNamespace namespace = classifiers.length > 0 ? classifiers[0].getNamespace() : null;
        return createAssociationClass(namespace, classifiers);
    }

    /**
     * Makes an association class with one end for each classifier, in the given order, owned by
     * the namespace, registers it and its ends in the model store and makes it the one worked
     * on. The ends keep their defaults.
     *
     * @param namespace the namespace that owns it, or null for none
     * @param classifiers the classifiers it joins, end 0 for the first
     * @return the new association class
     */
    public UAssociationClass createAssociationClass(UNamespace namespace,
            UClassifier[] classifiers) {
        UAssociationClassImp associationClass = new UAssociationClassImp();
        entityStore.register(associationClass);
        // Unlike createAssociation, the namespace is set here even when it is null.
        addEnds(associationClass, classifiers);
        setNamespace(namespace, associationClass);
        setElement(associationClass);
        return associationClass;
    }
}
