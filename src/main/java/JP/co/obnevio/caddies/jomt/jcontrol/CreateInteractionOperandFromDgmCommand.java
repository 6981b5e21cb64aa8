package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.AppContext;
import unnamed.DiagramView;

/**
 * The combined fragment popup's "Add Operand": adds an operand below the last one of the
 * combined fragment selected in the current diagram editor.
 */
public class CreateInteractionOperandFromDgmCommand extends CreateInteractionOperandCommand {

    /**
     * @return the fragment of the first selected presentation, null when no editor is current
     *     or what is selected is no combined fragment
     */
    public UCombinedFragment findFragment() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return null;
        }
        // Only the first selected presentation counts; anything selected with it is ignored.
        UPresentation[] selected = view.getSelectedPresentations();
        if (selected.length == 0 || !(selected[0] instanceof ICombinedFragmentPresentation)) {
            return null;
        }
        // The cast assumes a combined fragment presentation's model is a UCombinedFragment.
        return (UCombinedFragment) ((ICombinedFragmentPresentation) selected[0]).getModel();
    }
}
