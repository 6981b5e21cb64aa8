package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A constraint on model elements, such as {ordered} on an association. Its text is its name.
 */
public interface UConstraint extends UModelElement {

    /**
     * @return the elements constrained, the list of UModelElement
     */
    List getConstrainedElements();

    /**
     * Adds an element the constraint applies to; the list keeps the order of adding and does not
     * reject duplicates.
     */
    void addConstrainedElement(UModelElement element);

    void removeConstrainedElement(UModelElement element);
}
