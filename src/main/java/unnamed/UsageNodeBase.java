package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Base of the figures of the other drawing framework that show a relationship of the model, such
 * as a usage (UsageFigure): it holds the element shown.
 */
public class UsageNodeBase {

    /** The relationship shown. */
    protected UElement element;

    /**
     * @param element the relationship shown
     */
    public UsageNodeBase(UElement element) {
        // Stored as given; subclasses read the protected field directly, not through a getter.
        this.element = element;
    }
}
