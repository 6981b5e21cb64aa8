package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The component instance popup's "Show Component": shows or hides the components of the
 * selected component instances.
 */
public class SetComponentInstanceTypeVisibilityCommand extends SetPresentationFlagCommand {

    /**
     * Component instances only; the casts in getFlag and setFlag rely on this test passing first.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof ComponentInstancePresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        return ((ComponentInstancePresentation) presentation).getInstanceTypeVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((ComponentInstancePresentation) presentation).setInstanceTypeVisibility(value);
    }
}
