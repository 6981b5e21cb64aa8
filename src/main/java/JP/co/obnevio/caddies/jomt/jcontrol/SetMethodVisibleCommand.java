package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The class popup's "Show Operations": shows or hides the operation compartment of the
 * selected classes.
 */
public class SetMethodVisibleCommand extends SetPresentationFlagCommand {

    /**
     * Classifier presentations only; the operation compartment is shown or hidden as a whole.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        return ((IClassifierPresentation) presentation).getAllOperationVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IClassifierPresentation) presentation).setAllOperationVisibility(value);
    }
}
