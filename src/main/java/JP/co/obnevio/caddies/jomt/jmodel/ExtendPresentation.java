package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The dashed arrow of an extend: the source end is the base (extended) use case and the
 * target end the extension use case.
 */
public class ExtendPresentation extends BinaryRelationPresentation
        implements IExtendPresentation {

    public static final long serialVersionUID = -2876410593327417730L;

    /**
     * Only an extend is shown by this line.
     */
    public boolean isValidModel(UModelElement umodel) {
        // Null and other kinds fail instanceof; an extend must also meet the rules of a binary
        // relation.
        return umodel instanceof UExtend && super.isValidModel(umodel);
    }
}
