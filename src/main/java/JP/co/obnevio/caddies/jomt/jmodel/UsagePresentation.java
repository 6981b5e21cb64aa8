package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

/**
 * The dashed arrow of a usage, marked «use»: the source end is the supplier (the element used)
 * and the target end the client.
 */
public class UsagePresentation extends DependencyPresentation implements IUsagePresentation {

    public static final long serialVersionUID = -7514652081935309470L;

    /**
     * Only a usage is shown by this line.
     */
    public boolean isValidModel(UModelElement umodel) {
        // The instanceof test runs first, so the superclass's dependency checks only ever see a
        // usage.
        return umodel instanceof UUsage && super.isValidModel(umodel);
    }
}
