package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.List;

import unnamed.ModelDocument;

/**
 * The controller of a model element, and the base of the controllers of the special kinds of
 * elements. It works on the element set with setElement, in the model store given to the
 * constructor.
 */
public class SimpleModelElement implements SimpleUml {

    /** The model store the element is in. */
    protected ModelDocument entityStore;

    /** The element worked on. */
    protected UModelElement element;

    public SimpleModelElement() {
    }

    /**
     * @param entityStore the model store the element is in
     */
    public SimpleModelElement(ModelDocument entityStore) {
        this.entityStore = entityStore;
    }

    /**
     * @param entityStore the model store the element is in
     * @param element the element to work on
     */
    public SimpleModelElement(ModelDocument entityStore, UModelElement element) {
        this(entityStore);
        setElement(element);
    }

    /**
     * Sets the element to work on. An element that is not a model element is not kept.
     *
     * @param element the element
     */
    public void setElement(UElement element) {
        if (element instanceof UModelElement) {
            this.element = (UModelElement) element;
        }
    }

    /**
     * Names the element worked on.
     *
     * @param name the new name
     */
    public void setName(String name) {
        ModelDocument.prepareForChange(element);
        element.setNameString(name);
    }

    /**
     * Makes the namespace own the element, through a new ownership registered in the model
     * store; a null namespace leaves the element without one.
     *
     * @param namespace the namespace
     * @param owned the element it owns from now on
     */
    public void setNamespace(UNamespace namespace, UModelElement owned) {
        if (namespace == null) {
            return;
        }
        UElementOwnershipImp ownership = new UElementOwnershipImp();
        entityStore.register(ownership);
        ownership.setNamespace(namespace);
        ownership.setOwnedElement(owned);
        ModelDocument.prepareForChange(namespace);
        namespace.addOwnedElementOwnership(ownership);
        ModelDocument.prepareForChange(owned);
        owned.setNamespaceOwnership(ownership);
    }

    /**
     * @return the name of the element, "" when it has none
     */
    public String getName() {
        String name = element == null ? null : element.getNameString();
        return name == null ? "" : name;
    }

    /**
     * Returns the tagged value of an element that has the given tag.
     *
     * @param element the element
     * @param tag the name of the tag, such as "create_description"
     * @return the first tagged value with that tag, or null if the element has none
     */
    public static UTaggedValue getTaggedValue(UModelElement element, String tag) {
        List values = element.getTaggedValue();
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue value = (UTaggedValue) values.get(i);
            if (value.getTag() != null && tag.equals(value.getTag().getName())) {
                return value;
            }
        }
        return null;
    }

    /**
     * Removes the element from the model store, together with everything that survives or dies
     * with it (its ownership, its tagged values, the contents of a namespace, ...): each of them
     * leaves its namespace, loses its presentations, which leave their diagrams, and is
     * unregistered from the store.
     */
    public void remove() {
        List elements = element.getSurviveTogetherElements(false, new ArrayList());
        for (int i = 0; i < elements.size(); i++) {
            UElement element = (UElement) elements.get(i);
            if (element instanceof UModelElement) {
                removePresentations((UModelElement) element);
                leaveNamespace((UModelElement) element);
            }
            entityStore.unregister(element);
        }
    }

    /*
     * Takes the presentations of an element off their diagrams and out of the store.
     */
    private void removePresentations(UModelElement element) {
        Object[] presentations = element.getPresentations().toArray();
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation presentation = (IUPresentation) presentations[i];
            UDiagram diagram = presentation.getDiagram();
            if (diagram != null) {
                ModelDocument.prepareForChange(diagram);
            }
            ModelDocument.prepareForChange(element);
            ModelDocument.prepareForChange(presentation);
            presentation.remove();
            entityStore.unregister(presentation);
        }
    }

    /*
     * Takes an element's ownership out of the namespace that owns it.
     */
    private void leaveNamespace(UModelElement element) {
        UElementOwnership ownership = element.getNamespaceOwnership();
        if (ownership == null || ownership.getNamespace() == null) {
            return;
        }
        UNamespace namespace = ownership.getNamespace();
        ModelDocument.prepareForChange(namespace);
        namespace.removeOwnedElementOwnership(ownership);
    }
}
