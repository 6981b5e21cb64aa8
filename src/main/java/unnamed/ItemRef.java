package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * An item a view selects: a reference to an element, whose row in the view's table the table's
 * delegate selects (see TableDelegate).
 */
public class ItemRef implements ColorPalette {

    private final UElement element;

    /**
     * @param element the element the item stands for
     */
    public ItemRef(UElement element) {
        this.element = element;
    }

    public UElement getElement() {
        return element;
    }

    /**
     * The item is placed by the table its row is in, not by bounds of its own: nothing to do.
     */
    public void setBounds(int x, int y, int width, int height) {
        // A row's place is the table's.
    }
}
