package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;

/**
 * The figure of a usage: the dashed arrow of a dependency, marked «use».
 */
public class UsageElement extends DependencyElement {

    public UsageElement(IUsagePresentation presentation) {
        super(presentation);
    }

    protected String getKeyword() {
        return "use";
    }
}
