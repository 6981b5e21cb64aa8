package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.StatePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The composite state popup's "Show Internal Actions": shows or hides the action rows (entry,
 * do, exit, internal transitions) of the selected states.
 */
public class SetActionVisibleCommand extends SetPresentationFlagCommand {

    /**
     * Other selected elements are skipped; getFlag and setFlag cast to StatePresentation and rely
     * on this test passing first.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof StatePresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        // One flag for all action rows together.
        return ((StatePresentation) presentation).getAllActionVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((StatePresentation) presentation).setAllActionVisibility(value);
    }
}
