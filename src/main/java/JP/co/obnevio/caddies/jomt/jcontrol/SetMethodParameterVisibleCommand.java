package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.MessageLike;

/**
 * The class popup's "Show Parameters": shows or hides the parameters of the operations of
 * the selected classes. The message popups' item shows or hides the parameters of the
 * operations the selected messages call.
 */
public class SetMethodParameterVisibleCommand extends SetPresentationFlagCommand {

    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof ClassifierPresentation
            || presentation instanceof MessageLike;
    }

    protected boolean getFlag(IUPresentation presentation) {
        if (presentation instanceof MessageLike) {
            return ((MessageLike) presentation).getParameterVisibility();
        }
        return ((ClassifierPresentation) presentation).getParameterVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        if (presentation instanceof MessageLike) {
            ((MessageLike) presentation).setParameterVisibility(value);
            return;
        }
        ((ClassifierPresentation) presentation).setParameterVisibility(value);
    }
}
