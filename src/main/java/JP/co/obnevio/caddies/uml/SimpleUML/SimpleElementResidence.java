package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidenceImp;

import unnamed.ModelDocument;

/**
 * The controller of element residences: it makes a classifier reside in a component.
 */
public class SimpleElementResidence extends SimpleModelElement {

    /**
     * @param entityStore the model store the residences are made in
     */
    public SimpleElementResidence(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes the classifier reside in the component: a new residence, registered in the model
     * store, links the two and is listed by the classifier.
     *
     * @param resident the classifier that resides in the component
     * @param container the component
     * @return the new residence
     */
    public UElementResidence createElementResidence(UClassifier resident, UComponent container) {
        UElementResidenceImp residence = new UElementResidenceImp();
        entityStore.register(residence);
        // The new residence is linked to both ends without being prepared. Only the classifier,
        // which existed before, is prepared, and only it lists the residence.
        residence.setResident(resident);
        residence.setContainer(container);
        ModelDocument.prepareForChange(resident);
        resident.addElementResidence(residence);
        return residence;
    }
}
