package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The object node popup's "Show Name": shows or hides the names of the selected object
 * nodes.
 */
public class SetNameVisibilityForObjectFlowStateCommand extends SetPresentationFlagCommand {

    /**
     * Object nodes only; the other selected elements are skipped before the casts below.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IObjectFlowStatePresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        return ((IObjectFlowStatePresentation) presentation).getNameVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IObjectFlowStatePresentation) presentation).setNameVisibility(value);
    }
}
