package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The class popup's "Show Attributes": shows or hides the attribute compartment of the
 * selected classes.
 */
public class SetAttributeVisibleCommand extends SetPresentationFlagCommand {

    /**
     * The whole attribute compartment is one flag; the other selected elements are skipped before
     * the casts.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        return ((IClassifierPresentation) presentation).getAllAttributeVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IClassifierPresentation) presentation).setAllAttributeVisibility(value);
    }
}
