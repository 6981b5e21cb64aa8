package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The object and classifier role popups' "Show Base Class": shows or hides the base classes
 * of the selected objects of sequence and collaboration diagrams.
 */
public class SetBaseVisibleForObjectCommand extends SetPresentationFlagCommand {

    /**
     * Any object presentation counts, in sequence and collaboration diagrams alike; the casts
     * below depend on this test.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IObjectPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        return ((IObjectPresentation) presentation).getBaseVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IObjectPresentation) presentation).setBaseVisibility(value);
    }
}
