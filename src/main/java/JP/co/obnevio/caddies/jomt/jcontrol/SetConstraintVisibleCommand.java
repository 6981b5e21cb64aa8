package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The association popup's "Show Constraints": shows or hides the constraints ({text}) of the
 * selected elements.
 */
public class SetConstraintVisibleCommand extends SetPresentationFlagCommand {

    /**
     * The test is on IJomtPresentation, which is wider than associations: every selected
     * presentation of that type changes.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IJomtPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        return ((IJomtPresentation) presentation).getConstraintVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IJomtPresentation) presentation).setConstraintVisibility(value);
    }
}
