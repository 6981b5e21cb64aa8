package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;
import java.util.Map;

/**
 * A controller of one model element (a "simple" facade): it changes the element through the
 * model store, telling the store before each change and keeping the other sides of the
 * element's links in step. SimpleUmlUtil.getSimpleUml gives the controller that fits an element.
 */
public interface SimpleUml {

    /**
     * Removes the element from the model, with everything that goes together with it.
     */
    void remove();

    /**
     * @return the name of the element as the user sees it
     */
    String getName();

    /**
     * Names the element, through the model store.
     *
     * @param name the new name
     */
    void setName(String name);

    /**
     * Returns the diagrams the element owns, and with deep those owned by the elements it owns
     * at any depth, each owner's before those of the elements it owns.
     *
     * @param deep whether the diagrams of the owned elements count too
     * @return the diagrams, empty when the element owns none
     */
    List getDiagrams(boolean deep);

    /**
     * Returns the properties of the element that the user edits, keyed like the element's
     * stored state (the name under "n0", ...).
     *
     * @return a new map of the properties
     */
    Map getParameters();

    /**
     * Applies the properties in the map, keyed as getParameters gives them; a key that is absent
     * leaves its property as it is.
     *
     * @param parameters the properties
     */
    void setParameters(Map parameters);

    /**
     * Moves the element under another parent during a merge.
     *
     * @param parent the new owner; null leaves the element without one
     */
    void changeMergeParent(UModelElement parent);

    /**
     * Relinks the references of the element to the element merged with it.
     *
     * @param merged the element merged with this one
     * @param overwrite true when the model is overwritten, false when the element is imported
     * @param isSame true when both are the same element
     */
    void resetMergeRelation(UElement merged, boolean overwrite, boolean isSame);
}
