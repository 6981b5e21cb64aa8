package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The pane of a composite state (also a submachine or subactivity state): its name and its entry
 * action. An internal transition or an entry action selected on its own shows the pane of its
 * state. (A simple state and an action state have SimpleStatePane.)
 */
public class CompositeStatePane extends OptionTabbedPane {

    private static final long serialVersionUID = 1L;

    public CompositeStatePane() {
        // The name page comes first, then the entry page.
        addPage(new StateNamePropertyPanel());
        addPage(new StateEntryPanel());
    }

    /**
     * An internal transition resolves to the state it is in, an entry action to its state.
     */
    public UModelElement resolveElement(UModelElement element) {
        // A transition that is not internal, or an action that is not an entry action, resolves to
        // itself.
        if (element instanceof UTransition && ((UTransition) element).getInternalTransitionInv() != null) {
            return ((UTransition) element).getInternalTransitionInv();
        }
        if (element instanceof UAction && ((UAction) element).getEntryInv() != null) {
            return ((UAction) element).getEntryInv();
        }
        return element;
    }
}
