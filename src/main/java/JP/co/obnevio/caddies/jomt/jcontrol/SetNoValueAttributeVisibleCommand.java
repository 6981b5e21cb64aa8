package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The instance popup's "Show Attributes Without Value": shows or hides the rows of the
 * attributes that hold no value in the selected objects.
 */
public class SetNoValueAttributeVisibleCommand extends SetPresentationFlagCommand {

    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IObjectClassPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        // Only the first target's value is read. The other selected objects get its opposite,
        // whatever they showed.
        return ((IObjectClassPresentation) presentation).getNoValueAttributeVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IObjectClassPresentation) presentation).setNoValueAttributeVisibility(value);
    }
}
