package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * An item a view selects: a reference to an element, or to a presentation without one, whose row
 * in the view's table the table's delegate selects (see TableDelegate).
 */
public class ItemRef implements ColorPalette {

    private final UElement element;

    /** The presentation the item stands for when it has no element (a mind map topic). */
    private final IUPresentation presentation;

    /**
     * @param element the element the item stands for, or null for none
     * @param presentation the presentation the item stands for
     */
    public ItemRef(UElement element, IUPresentation presentation) {
        // Either may be what the item stands for: the element when there is one, the presentation
        // when the element is null.
        this.element = element;
        this.presentation = presentation;
    }

    /**
     * Null when the item stands for a presentation only, such as a mind map topic.
     */
    public UElement getElement() {
        return element;
    }

    public IUPresentation getPresentation() {
        return presentation;
    }

    /**
     * The item is placed by the table its row is in, not by bounds of its own: nothing to do.
     */
    public void setBounds(int x, int y, int width, int height) {
        // A row's place is the table's.
    }
}
