package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The dashed arrow of a dependency: the source end is the supplier (the element depended on,
 * where the arrow head is) and the target end the client.
 */
public class DependencyPresentation extends BinaryRelationPresentation
        implements IDependencyPresentation {

    public static final long serialVersionUID = 3318016215407746521L;

    /**
     * Only a dependency is shown by this line.
     */
    public boolean isValidModel(UModelElement umodel) {
        // Null and other kinds fail instanceof; a dependency must also meet the rules of a binary
        // relation.
        return umodel instanceof UDependency && super.isValidModel(umodel);
    }
}
