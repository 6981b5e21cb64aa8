package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The class popup's "Show Initial Value": shows or hides the initial values (" = value") of
 * the attributes of the selected classes.
 */
public class SetAttributeInitValueVisibleCommand extends SetPresentationFlagCommand {

    /**
     * Only classifier presentations get the flag; the other selected elements are skipped before
     * the casts below.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        return ((IClassifierPresentation) presentation).getAttributeInitValueVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IClassifierPresentation) presentation).setAttributeInitValueVisibility(value);
    }
}
