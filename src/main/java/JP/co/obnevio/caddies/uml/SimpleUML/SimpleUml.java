package JP.co.obnevio.caddies.uml.SimpleUML;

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
}
