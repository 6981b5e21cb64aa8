package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The association popup's "Show Name Direction": shows or hides the arrow that tells which
 * way the name of the selected associations reads.
 */
public class SetAssociationNameDirectionVisibleCommand extends SetPresentationFlagCommand {

    /**
     * Other selected elements are skipped; getFlag and setFlag cast to IAssociationPresentation
     * and depend on this test passing first.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IAssociationPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        return ((IAssociationPresentation) presentation).getNameDirectionVisible();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IAssociationPresentation) presentation).setNameDirectionVisible(value);
    }
}
