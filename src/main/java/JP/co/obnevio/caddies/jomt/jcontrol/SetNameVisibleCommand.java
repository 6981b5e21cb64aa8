package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The association popup's "Show Name": shows or hides the name label of the selected
 * associations.
 */
public class SetNameVisibleCommand extends SetPresentationFlagCommand {

    /**
     * Only association lines qualify; other selected elements are skipped and keep their name
     * labels.
     */
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IAssociationPresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        // Reads the visibility of the name label itself, not a flag held by the association.
        return ((IAssociationPresentation) presentation).getNamePresentation().getVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IAssociationPresentation) presentation).getNamePresentation().setVisibility(value);
        // The association's figure draws the label: it is told when the transaction ends.
        presentation.setChanged();
    }
}
