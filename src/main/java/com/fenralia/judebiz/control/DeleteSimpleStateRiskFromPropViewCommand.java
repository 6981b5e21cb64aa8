/*
 * Deletes the risk selected in the simple-state risk tab of the property view. execute reads that
 * selection, which clears the diagram view's selection too. It then removes the risk through its
 * SimpleRisk wrapper in a single document transaction. When no risk is selected, nothing is
 * removed.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.view.proptab.SimpleStateRiskTab;

import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.PropertyTab;
import unnamed.BaseCommand;
import unnamed.AppContext;

public class DeleteSimpleStateRiskFromPropViewCommand extends BaseCommand {

    /**
     * Reassigned on each execute from the selected tab.
     */
    private Risk selectedRisk;

    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;

        try {
            selectedRisk = getSelectedRisk();
            if (selectedRisk == null) {
                return;
            }
            try {

                // Only a BadTransactionException aborts the transaction; any other exception is
                // logged by the outer catch without an abort.
                doc.beginTransaction();
                ((SimpleRisk) SimpleUmlUtil.getSimpleUml(selectedRisk)).remove();
                doc.endTransaction();
            }
            catch (BadTransactionException ex) {
                ErrorHandler.logException(ex);
                doc.abortTransaction();
            }

        }
        catch (Exception e) {
            ErrorHandler.logException(e);
        }

    }

    private Risk getSelectedRisk() {
        Risk risk = null;

        // The tab is read before the editor's selection is cleared, which empties the view.
        PropertyTab tab = AppContext.viewManager.getPropertyView().getTarget().getTabs().getSelectedTab();
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        //エディタ上の選択状態を解除する。
        if (view != null) {
            view.clearSelection();
        }

        // Any other tab leaves the result null, and execute returns without touching the document.
        if (tab instanceof SimpleStateRiskTab) {
            risk = (Risk) ((SimpleStateRiskTab) tab).getSelectDataObject();
        }

        return risk;

    }

}
