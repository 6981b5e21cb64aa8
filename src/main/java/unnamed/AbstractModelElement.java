/*
 * Adapts a wrapped UElement to the IElement interface by reading owner, comments, stereotypes and
 * tagged values from it. Each accessor first checks that the element is a UModelElement; any other
 * element yields a null owner or empty arrays. Owner, comment and tagged-value objects are turned
 * into API objects through the shared ModelElementFinder singleton, while stereotypes are returned
 * only as name strings.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import com.fenralia.jude.api.inf.model.IComment;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.ITaggedValue;

import java.util.List;

public abstract class AbstractModelElement implements IElement {

    /**
     * Set once by the constructor; a null element fails every instanceof check, so all accessors
     * then take their empty branch.
     */
    private UElement element = null;

    public AbstractModelElement(UElement element) {
        this.element = element;
    }

    public IElement getOwner() {
        if (element instanceof UModelElement) {
            return ModelElementFinder.getInstance().findElement(
                            ((UModelElement) element).getNamespace());
        } else {
            return null;
        }
    }

    public IComment[] getComments() {
        if (element instanceof UModelElement) {
            List elements =
                    ((UModelElement) element).getAnnotatedElementInv();
            return (IComment[]) ModelElementFinder.getInstance().convert(elements).toArray(
                            new IComment[0]);
        } else {
            return new IComment[0];
        }
    }

    public String[] getStereotypes() {
        if (element instanceof UModelElement) {
            List list =
                    ((UModelElement) element).getStereotypes();
            int size = list.size();
            String[] stereos = new String[size];
            // Stereotype names are copied in list order, so index i of the result matches the i-th
            // stereotype of the model.
            for (int i = 0; i < size; i++) {
                stereos[i] = ((UStereotype) list.get(i)).getNameString();
            }
            return stereos;
        } else {
            return new String[0];
        }
    }

    public ITaggedValue[] getTaggedValues() {
        if (element instanceof UModelElement) {
            List list = ((UModelElement) element).getTaggedValue();
            return (ITaggedValue[]) ModelElementFinder.getInstance().convert(list).toArray(
                            new ITaggedValue[0]);
        } else {
            return new ITaggedValue[0];
        }
    }
}
