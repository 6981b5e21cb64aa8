package JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * A stereotype, such as "entity" or "extend". Its name is the stereotype name; the elements
 * that carry it are its extended elements.
 */
public interface UStereotype extends UModelElement {

    /**
     * Returns the elements that carry this stereotype.
     *
     * @return the list of UModelElement
     */
    List getExtendedElements();
}
