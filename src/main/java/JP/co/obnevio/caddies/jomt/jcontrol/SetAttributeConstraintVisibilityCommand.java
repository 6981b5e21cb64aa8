package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The class popup's "Show Attribute Constraints": shows or hides the constraints of the
 * attributes of the selected classes.
 */
public class SetAttributeConstraintVisibilityCommand extends SetPresentationFlagCommand {

    /**
     * The test takes any classifier presentation, not only classes. The getter and setter cast to
     * IClassifierPresentation and depend on it.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        return ((IClassifierPresentation) presentation).getAttributeConstraintVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IClassifierPresentation) presentation).setAttributeConstraintVisibility(value);
    }
}
