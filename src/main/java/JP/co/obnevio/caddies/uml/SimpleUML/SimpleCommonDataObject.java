package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.judebiz.model.CommonDataObject;

import unnamed.ModelDocument;

/**
 * The base of the controllers of the business data objects (risks, roles, risk control
 * matrices): model elements worked on like any other, which each kind extends with its own
 * parts.
 */
public abstract class SimpleCommonDataObject extends SimpleModelElement {

    public SimpleCommonDataObject() {
    }

    /**
     * @param entityStore the model store the data object is in
     */
    public SimpleCommonDataObject(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Keeps a text value of the data object worked on under a key, undoably.
     *
     * @param key the key of the value
     * @param value the value; null takes the value away
     */
    public void setString(String key, String value) {
        // The data object is prepared before its value changes, as every element is before it
        // changes here, so the change can be undone.
        ModelDocument.prepareForChange(element);
        ((CommonDataObject) element).setString(key, value);
    }

    /**
     * Removes the data object; the dependencies that hang it on other elements (a risk on a state
     * of a flow) go with it, and those elements no longer refer to it.
     */
    public void remove() {
        UModelElement dataObject = element;
        // The dependencies are copied to an array first, because removing each one takes it out of
        // the supplier list being walked.
        Object[] dependencies = dataObject.getSupplierDependencys().toArray();
        for (int i = 0; i < dependencies.length; i++) {
            new SimpleDependency(entityStore, (UDependency) dependencies[i]).remove();
        }
        // super.remove() removes the element worked on, so the data object held at the start is
        // made that element again.
        setElement(dataObject);
        super.remove();
    }
}
