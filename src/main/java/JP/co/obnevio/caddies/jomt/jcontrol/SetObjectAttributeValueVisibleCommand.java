package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The instance popup's "Show Attribute Values": shows or hides the values in the attribute
 * rows of the selected objects.
 */
public class SetObjectAttributeValueVisibleCommand extends SetPresentationFlagCommand {

    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IObjectClassPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        // Only the first target is read. Every selected object then gets the opposite of its
        // value, whatever it showed.
        return ((IObjectClassPresentation) presentation).getValueVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IObjectClassPresentation) presentation).setValueVisibility(value);
    }
}
