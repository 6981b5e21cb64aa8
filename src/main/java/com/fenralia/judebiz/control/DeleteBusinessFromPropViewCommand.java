/*
 * Deletes the business selected in the organization tab of the property view. execute reads that
 * selection, which also clears the diagram view's selection. It then removes the business through
 * its SimpleBusiness wrapper inside one document transaction. When no business is selected, the
 * model is not changed.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleBusiness;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.view.proptab.OrganizationBusinessTab;

import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.PropertyTab;
import unnamed.BaseCommand;
import unnamed.AppContext;

public class DeleteBusinessFromPropViewCommand extends BaseCommand {

    /**
     * Reassigned from the property view on each execute.
     */
    private Business selectedBusiness;

    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            selectedBusiness = getSelectedBusiness();

            if (selectedBusiness == null) {
                return;
            }

            try {
                // Only a BadTransactionException aborts this transaction; any other exception
                // skips the abort and is logged by the outer catch.
                doc.beginTransaction();
                ((SimpleBusiness) SimpleUmlUtil.getSimpleUml(selectedBusiness)).remove();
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

    private Business getSelectedBusiness() {
        Business business = null;

        // The tab is read before the editor's selection is cleared, which empties the view.
        PropertyTab tab = AppContext.viewManager.getPropertyView().getTarget().getTabs().getSelectedTab();
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        //エディタ上の選択状態を解除する。
        if (view != null) {
            view.clearSelection();
        }

        // Any other tab type leaves the result null, so execute returns before opening a
        // transaction.
        if (tab instanceof OrganizationBusinessTab) {
            business = (Business) ((OrganizationBusinessTab) tab).getSelectDataObject();
        }

        return business;
    }

}
