package unnamed;

import java.util.List;

/**
 * Chooses the elements a view lists. DefaultElementFilter keeps every element.
 */
public interface ElementFilter {

    /**
     * @param elements the elements to choose from
     * @return the elements kept, in their order
     */
    List filter(List elements);

    /**
     * @param element an element
     * @return true when the element is kept
     */
    boolean accept(Object element);
}
