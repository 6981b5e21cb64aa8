/*
 * Toggles stereotype visibility through SetPresentationFlagCommand for every selected
 * IJomtPresentation, so in a mixed selection all such elements switch to one value.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The popups' "Show Stereotype": shows or hides the stereotypes of the selected elements.
 */
public class SetStereotypeVisibleCommand extends SetPresentationFlagCommand {

    /**
     * Selected presentations that fail this test are skipped, and if none pass, execute returns
     * without opening a transaction.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IJomtPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        return ((IJomtPresentation) presentation).getStereotypeVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IJomtPresentation) presentation).setStereotypeVisibility(value);
    }
}
