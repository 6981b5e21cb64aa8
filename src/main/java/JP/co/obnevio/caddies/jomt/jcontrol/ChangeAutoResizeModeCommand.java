package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The popups' "Adjust Size Automatically": lets the selected boxes (classes, packages, notes...)
 * size themselves to their contents, or keep the size the user gives them. A box switched to the
 * automatic size takes it at once.
 */
public class ChangeAutoResizeModeCommand extends SetPresentationFlagCommand {

    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof ILabelPresentation
            || presentation instanceof INotePresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        if (presentation instanceof INotePresentation) {
            return ((INotePresentation) presentation).getAutoResize();
        }
        return ((ILabelPresentation) presentation).getAutoResize();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        if (presentation instanceof INotePresentation) {
            ((INotePresentation) presentation).setAutoResize(value);
        } else {
            ((ILabelPresentation) presentation).setAutoResize(value);
        }
    }
}
