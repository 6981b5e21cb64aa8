package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A named template: an ordered list of items, each naming one entry (a tag) that what is made
 * from the template holds, and how the entry is edited (its option).
 */
public class Template {

    private final String name;

    private final List items;

    /**
     * @param name the name of the template
     * @param items the items, in their order (TemplateItem)
     */
    public Template(String name, List items) {
        this.name = name;
        // A copy is kept, so later changes to the caller's list leave the template as it is. The
        // items are cast to TemplateItem only when read.
        this.items = new ArrayList(items);
    }

    public String getName() {
        return name;
    }

    /**
     * @return the number of items
     */
    public int size() {
        return items.size();
    }

    /**
     * @param index the place of the item, from 0
     * @return the item
     */
    public TemplateItem getTemplateItem(int index) {
        // index runs from 0 to size() - 1. Any other index throws IndexOutOfBoundsException.
        return (TemplateItem) items.get(index);
    }

    public String toString() {
        return name;
    }
}
