package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

/**
 * What a view edits; the service locator hands one out for each kind of view (element views,
 * element panels, selections). ModelUpdateCommand also asks an element view's controller for
 * its edit context, to learn the element, the property tab and the parameters entered.
 */
public interface EditContext {

    /**
     * @return the element edited, or null when the view edits none
     */
    UElement getTarget();

    /**
     * @return the property tab in which the element is edited, or null when there is none
     */
    PropertyTab getPropertyTab();

    /**
     * @return the values entered (ModelParameters), one entry per element they are for; empty
     *     when nothing is entered
     */
    List getParameters();
}
