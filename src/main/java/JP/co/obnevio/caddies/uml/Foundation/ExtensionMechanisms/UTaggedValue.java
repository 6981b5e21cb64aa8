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
}
