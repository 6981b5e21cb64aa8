/*
 * Supplies the instance name visibility of component instances to the toggle in
 * SetPresentationFlagCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeInstancePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The component instance popup's "Show Name": shows or hides the names of the selected
 * component instances.
 */
public class SetComponentInstanceNameVisibilityCommand extends SetPresentationFlagCommand {

    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof ComponentInstancePresentation;
    }

    /**
     * SetNodeInstanceNameVisibilityCommand overrides only isTarget, so the node instances it
     * accepts also reach this getter and the setter below through the
     * CompositeInstancePresentation cast.
     */
    protected boolean getFlag(IUPresentation presentation) {
        return ((CompositeInstancePresentation) presentation).getInstanceNameVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((CompositeInstancePresentation) presentation).setInstanceNameVisibility(value);
    }
}
