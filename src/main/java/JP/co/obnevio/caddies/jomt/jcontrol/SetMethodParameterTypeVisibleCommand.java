package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The class popup's "Show Parameter Types": shows or hides the types (" : Type") of the
 * parameters of the operations of the selected classes.
 */
public class SetMethodParameterTypeVisibleCommand extends SetPresentationFlagCommand {

    /**
     * Tests the class ClassifierPresentation, not the interface, because the parameter type flag
     * is read and set through that class.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof ClassifierPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        return ((ClassifierPresentation) presentation).getParameterTypeVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((ClassifierPresentation) presentation).setParameterTypeVisibility(value);
    }
}
