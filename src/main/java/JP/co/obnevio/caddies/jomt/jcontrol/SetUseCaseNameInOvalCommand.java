package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The use case popup's "Name in Oval": writes the name of the selected use cases inside their
 * oval instead of under it, or back.
 */
public class SetUseCaseNameInOvalCommand extends SetPresentationFlagCommand {

    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof UseCasePresentation;
    }

    protected boolean getFlag(IUPresentation presentation) {
        // True while the name is inside the oval. All selected use cases get the opposite of the
        // first one's value.
        return ((UseCasePresentation) presentation).isWithinOvalName();
    }

    protected void setFlag(IUPresentation presentation, boolean value) {
        ((UseCasePresentation) presentation).setWithinOvalName(value);
    }
}
