package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Base of the figures of a model element shown without a presentation (ConstraintElementFigure):
 * it binds the figure to the element and has no look of its own to follow.
 */
public abstract class ElementFigureBase extends FigureBase {

    /**
     * @param element the element shown, without a presentation
     */
    public ElementFigureBase(UModelElement element) {
        super(element);
    }

    /**
     * Does nothing: the figure shows an element without a presentation, so there is no look to
     * follow.
     */
    public void refreshFigure() {
    }

    /**
     * Does nothing: the figure has no parts of the box notation.
     */
    public void hideAll() {
    }
}
