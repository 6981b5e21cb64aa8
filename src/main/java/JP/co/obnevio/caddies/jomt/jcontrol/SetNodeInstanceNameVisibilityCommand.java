package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The node instance popup's "Show Name": shows or hides the names of the selected node
 * instances, as the component instance's item does for component instances.
 */
public class SetNodeInstanceNameVisibilityCommand
        extends SetComponentInstanceNameVisibilityCommand {

    protected boolean isTarget(IUPresentation presentation) {
        // Only which presentations qualify is overridden. Reading and setting the name come from
        // the component instance command.
        return presentation instanceof NodeInstancePresentation;
    }
}
