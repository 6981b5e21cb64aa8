/*
 * Plugs the classifier visibility of instance presentations into SetPresentationFlagCommand, whose
 * execute filters the selection with isTarget, reads the first target with getFlag and writes the
 * opposite to all targets with setFlag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The instance popup's "Show Class": shows or hides the classes of the selected objects.
 */
public class SetClassifierVisibleForObjectCommand extends SetPresentationFlagCommand {

    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IObjectClassPresentation;
    }

    /**
     * The cast holds because execute calls this only on presentations that isTarget accepted.
     */
    protected boolean getFlag(IUPresentation presentation) {
        return ((IObjectClassPresentation) presentation).getClassifierVisibility();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((IObjectClassPresentation) presentation).setClassifierVisibility(value);
    }
}
