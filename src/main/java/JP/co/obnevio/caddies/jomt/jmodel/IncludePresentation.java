package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The dashed arrow of an include: the source end is the base (including) use case and the
 * target end the addition (included) use case.
 */
public class IncludePresentation extends BinaryRelationPresentation
        implements IIncludePresentation {

    /**
     * Kept fixed so saved diagrams still load after compatible changes to the class.
     */
    public static final long serialVersionUID = 4417352260719388113L;

    /**
     * Only an include is shown by this line.
     */
    public boolean isValidModel(UModelElement umodel) {
        // The base check also needs the include to list this presentation among its presentations.
        return umodel instanceof UInclude && super.isValidModel(umodel);
    }
}
