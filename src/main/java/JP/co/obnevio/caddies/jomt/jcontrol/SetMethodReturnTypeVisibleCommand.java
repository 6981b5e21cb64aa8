package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The class popup's "Show Return Type": shows or hides the return types of the operations
 * of the selected classes.
 */
public class SetMethodReturnTypeVisibleCommand extends SetPresentationFlagCommand {

    /**
     * The return type flag belongs to ClassifierPresentation, so only instances of that class are
     * targets.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof ClassifierPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        return ((ClassifierPresentation) presentation).getReturnTypeVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((ClassifierPresentation) presentation).setReturnTypeVisibility(value);
    }
}
