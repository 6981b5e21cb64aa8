package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The class popup's "Show Operation Constraints": shows or hides the constraints of the
 * operations of the selected classes.
 */
public class SetOperationConstraintVisibilityCommand extends SetPresentationFlagCommand {

    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        // Any classifier box qualifies. All selected ones get the opposite of the first one's
        // value, whatever they show.
        return ((IClassifierPresentation) presentation).getOperationConstraintVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IClassifierPresentation) presentation).setOperationConstraintVisibility(value);
    }
}
