/*
 * Adapts an internal UTaggedValue to the public ITaggedValue interface. The key is its tag's name
 * and the value is its value's body. The owner is the public element that ModelElementFinder finds
 * for the object getInvTaggedValue returns.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.ITaggedValue;

public class TaggedValueWrapper extends AbstractModelElement implements ITaggedValue {
    private UTaggedValue taggedValue = null;

    public TaggedValueWrapper(UTaggedValue taggedValue) {
        super(taggedValue);
        this.taggedValue = taggedValue;
    }

    public String getKey() {
        return this.taggedValue.getTag().getName();
    }

    public String getValue() {
        return this.taggedValue.getValue().getBody();
    }

    public IElement getOwner() {
        return ModelElementFinder.getInstance().findElement(
                this.taggedValue.getInvTaggedValue());
    }
}
