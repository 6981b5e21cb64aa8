/*
 * Finds the simple state for a risk command started from the property view, preferring a state the
 * command already holds over the one shown in the selected risk tab.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;

import com.fenralia.judebiz.view.proptab.SimpleStateRiskTab;

import unnamed.DiagramView;
import unnamed.PropertyTab;
import unnamed.AppContext;

public class CreateSimpleStateRiskFromPropViewCommand extends CreateRiskForSimpleStateCommand {

    @Override
    public USimpleState findSelectedState() {
        // The property view is consulted only when no state is held.
        if (state != null) {
            return state;
        }
        else {
            // The tab is read before the editor's selection is cleared, which empties the view.
            PropertyTab tab = AppContext.viewManager.getPropertyView().getTarget().getTabs().getSelectedTab();
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            //エディタ上の選択状態を解除する。
            if (view != null) {
                view.clearSelection();
            }
            // Any other tab gives null, although the diagram selection has already been cleared.
            if (tab instanceof SimpleStateRiskTab) {
                return (USimpleState) tab.getModelElement();
            }
        }
        return null;
    }

}
