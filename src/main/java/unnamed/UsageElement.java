package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;

/**
 * The figure of a usage: the dashed arrow of a dependency, marked «use».
 */
public class UsageElement extends DependencyElement {

    public UsageElement(IUsagePresentation presentation) {
        super(presentation);
    }

    /**
     * @return "use" while the line shows stereotypes, else none
     */
    protected String getKeyword() {
        // Null draws no keyword, so hiding stereotypes also hides the «use» mark.
        return presentation.getStereotypeVisibility() ? "use" : null;
    }
}
