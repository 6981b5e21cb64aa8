package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

/**
 * A tagged value: a pair of tag and value attached to a model element, such as a line of a
 * use case description.
 */
public interface UTaggedValue extends UModelElement {

    /**
     * Returns the tag.
     *
     * @return the tag
     */
    UName getTag();

    /**
     * Returns the value.
     *
     * @return the value
     */
    UUninterpreted getValue();

    /**
     * Sets the tag.
     *
     * @param tag the tag
     */
    void setTag(UName tag);

    /**
     * Sets the value.
     *
     * @param value the value
     */
    void setValue(UUninterpreted value);

    /**
     * Returns the model element the tagged value is attached to, the other side of
     * UModelElement.getTaggedValue.
     *
     * @return the element, null if none is set
     */
    UModelElement getInvTaggedValue();

    /**
     * Sets the model element the tagged value is attached to.
     *
     * @param element the element
     */
    void setInvTaggedValue(UModelElement element);
}
