package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A property tab whose element is a classifier that OpenClassifierPropertyView may show.
 */
public interface ElementPropertyPanel {

    /**
     * @return the element of the tab
     */
    UModelElement getModelElement();
}
