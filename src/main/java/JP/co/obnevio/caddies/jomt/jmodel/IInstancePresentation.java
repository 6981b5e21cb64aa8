package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of an instance (an object, a component instance, a node instance), labelled with
 * its name and its type.
 */
public interface IInstancePresentation extends ILabelPresentation {

    /**
     * @return true when the name of the instance is shown
     */
    public boolean getInstanceNameVisibility();

    /**
     * @return true when the type of the instance is shown
     */
    public boolean getInstanceTypeVisibility();

    /**
     * @return true when the stereotypes of the instance are shown
     */
    public boolean getStereotypeVisibility();
}
