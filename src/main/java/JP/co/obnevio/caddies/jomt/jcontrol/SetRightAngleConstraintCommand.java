package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The line popups' "Right Angle Lines": draws the selected lines with right-angled bends,
 * or lets them be drawn freely again (they keep their bends then).
 */
public class SetRightAngleConstraintCommand extends SetPresentationFlagCommand {

    protected boolean isTarget(IUPresentation presentation) {
        // Any binary relation line qualifies, whatever diagram it is in. Boxes in the selection
        // are skipped.
        return presentation instanceof IBinaryRelationPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        return ((IBinaryRelationPresentation) presentation).isRightAngleConstraint();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IBinaryRelationPresentation) presentation).setRightAngleConstraint(value);
    }
}
