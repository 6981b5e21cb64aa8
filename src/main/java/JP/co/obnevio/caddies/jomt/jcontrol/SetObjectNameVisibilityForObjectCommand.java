/*
 * Toggles name visibility for IObjectClassPresentation instances through
 * SetPresentationFlagCommand, while SetNameVisibleForObjectCommand tests IObjectPresentation
 * instead.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The instance popup's "Show Name": shows or hides the names of the selected objects.
 */
public class SetObjectNameVisibilityForObjectCommand extends SetPresentationFlagCommand {

    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IObjectClassPresentation;
    }

    /**
     * The value read from the first target decides the result for every target, because execute
     * sets all of them to its opposite.
     */
    protected boolean getFlag(IUPresentation presentation) {
        return ((IObjectClassPresentation) presentation).getNameVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IObjectClassPresentation) presentation).setNameVisibility(value);
    }
}
