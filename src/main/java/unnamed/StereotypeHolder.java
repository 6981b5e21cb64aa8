package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * A presentation that shows the stereotypes of its model element, one label for each
 * stereotype, and that may show the element as the icon of a stereotype.
 */
public interface StereotypeHolder extends IUPresentation {

    /**
     * Returns the label of a stereotype.
     *
     * @param i the index of the stereotype among the element's stereotypes
     * @return the label
     */
    ILabelPresentation getStereotypePresentation(int i);

    /**
     * Sets the text and the place of the label of a stereotype from the model. An index out of
     * range is ignored.
     *
     * @param i the index of the stereotype among the element's stereotypes
     */
    void updateStereotypePresentation(int i);

    /**
     * Returns the id of the icon chosen for the element's stereotype, for the notation that
     * shows the element as that icon.
     *
     * @return the icon id, or null when no icon is chosen
     */
    String getIconID();

    /**
     * Returns the name of the first stereotype of the element, the one an icon stands for.
     *
     * @return the name, or null when the element has no stereotype
     */
    String getStereotypeString();
}
