package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The class popup's "Show Visibility": shows or hides the visibility marks (+, -, #, ~)
 * of the attributes and operations of the selected classes.
 */
public class SetVisibilityVisibleCommand extends SetPresentationFlagCommand {

    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        // One flag covers the marks of both attributes and operations. All selected classes get
        // the first one's opposite.
        return ((IClassifierPresentation) presentation).getVisibilityKindVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IClassifierPresentation) presentation).setVisibilityKindVisibility(value);
    }
}
