package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The package popup's "Name in Body": puts the name of the selected packages in their body
 * instead of their tab, or back.
 */
public class SetPackageNameInBodyCommand extends SetPresentationFlagCommand {

    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IPackagePresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        // True while the name is in the body. All selected packages get the opposite of the first
        // one's value.
        return ((IPackagePresentation) presentation).isWithinBodyName();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IPackagePresentation) presentation).setWithinBodyName(value);
    }
}
