package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;

import unnamed.ModelDocument;

/**
 * The controller of a tagged value: it makes one on an element, sets its tag and value, and
 * removes it, through the model store.
 */
public class SimpleTaggedValue extends SimpleModelElement {

    /** The tagged value worked on. */
    private UTaggedValue taggedValue;

    /**
     * @param entityStore the model store the tagged value is in
     */
    public SimpleTaggedValue(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the tagged value is in
     * @param taggedValue the tagged value to work on
     */
    public SimpleTaggedValue(ModelDocument entityStore, UTaggedValue taggedValue) {
        super(entityStore, taggedValue);
        this.taggedValue = taggedValue;
    }

    /**
     * Makes a tagged value, with an empty tag and value, on an element and registers it.
     *
     * @param element the element it is on
     * @return the new tagged value, which this controller works on from now
     */
    public UTaggedValue createTaggedValue(UModelElement element) {
        UTaggedValueImp value = new UTaggedValueImp();
        entityStore.register(value);
        // The element is prepared before its list of tagged values changes, and both sides of the
        // link are set: the element's list and the value's back reference.
        ModelDocument.prepareForChange(element);
        element.addTaggedValue(value);
        value.setInvTaggedValue(element);
        taggedValue = value;
        setElement(value);
        return value;
    }

    public void setTag(String tag) {
        // Precondition: a tagged value is worked on, given to the two-argument constructor or made
        // by createTaggedValue; otherwise taggedValue is null.
        ModelDocument.prepareForChange(taggedValue);
        taggedValue.setTag(new UName(tag));
    }

    public void setValue(String value) {
        ModelDocument.prepareForChange(taggedValue);
        taggedValue.setValue(new UUninterpreted(value));
    }

    /**
     * Takes the tagged value off its element and out of the model store.
     */
    public void remove() {
        // A tagged value may have no element; then only its own back reference is cleared.
        UModelElement element = taggedValue.getInvTaggedValue();
        if (element != null) {
            ModelDocument.prepareForChange(element);
            element.removeTaggedValue(taggedValue);
        }
        ModelDocument.prepareForChange(taggedValue);
        taggedValue.setInvTaggedValue(null);
        // Unregistered last, after both sides of the link are cleared.
        entityStore.unregister(taggedValue);
    }
}
