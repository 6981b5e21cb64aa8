package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The class popup's "Show Parameters": shows or hides the parameters of the operations of
 * the selected classes.
 */
public class SetMethodParameterVisibleCommand extends SetPresentationFlagCommand {

    /**
     * The class, not the interface, is tested, because the parameter flag is read and set through
     * ClassifierPresentation.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof ClassifierPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        return ((ClassifierPresentation) presentation).getParameterVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((ClassifierPresentation) presentation).setParameterVisibility(value);
    }
}
