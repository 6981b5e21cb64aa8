package JP.co.obnevio.caddies.uml.SimpleUML;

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
}
