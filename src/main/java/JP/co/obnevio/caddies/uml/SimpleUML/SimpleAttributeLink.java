package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;

import unnamed.ModelDocument;

/**
 * The controller of an attribute link, the slot of an object that holds the value of one of its
 * attributes. The value is kept as the link's name, which the object's presentation shows after
 * the attribute's name.
 */
public class SimpleAttributeLink extends SimpleModelElement {

    /**
     * @param entityStore the model store the link is in
     * @param attributeLink the attribute link to work on
     */
    public SimpleAttributeLink(ModelDocument entityStore, UAttributeLink attributeLink) {
        super(entityStore, attributeLink);
    }

    /**
     * Sets the value the object holds for the attribute, as written.
     *
     * @param value the value, such as "10"
     */
    public void setValue(String value) {
        // There is no separate value field: setting the value renames the link, so the value and
        // the name are the same string.
        setName(value);
    }
}
