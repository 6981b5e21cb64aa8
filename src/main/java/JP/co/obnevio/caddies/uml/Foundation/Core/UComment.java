package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A comment, the model of a note: a text that annotates model elements. The link is kept on both
 * sides; an annotated element lists its comments with getAnnotatedElementInv.
 */
public interface UComment extends UModelElement {

    /**
     * Returns the text of the comment.
     *
     * @return the text
     */
    String getBody();

    /**
     * Sets the text of the comment.
     *
     * @param body the text
     */
    void setBody(String body);

    /**
     * Returns the elements the comment annotates, in the order they were added.
     *
     * @return the list of UModelElement
     */
    List getAnnotatedElements();

    /**
     * Adds an element the comment annotates.
     *
     * @param element the element
     */
    void addAnnotatedElement(UModelElement element);

    /**
     * Removes an element the comment annotates.
     *
     * @param element the element
     */
    void removeAnnotatedElement(UModelElement element);
}
