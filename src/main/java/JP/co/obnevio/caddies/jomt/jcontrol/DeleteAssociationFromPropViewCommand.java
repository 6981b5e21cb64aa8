/*
 * Reads the selected associations from the property view's current tab and removes each one's
 * model element inside one transaction of the project document, aborting that transaction if a
 * step fails.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;

import unnamed.AppContext;
import unnamed.AssociationPanel;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.PropertyTab;

/**
 * Deletes from the model the associations selected on a classifier's Association page (its
 * Delete button), in one transaction.
 */
public class DeleteAssociationFromPropViewCommand extends BaseCommand {

    public void execute() {
        PropertyTab tab =
            AppContext.viewManager.getPropertyView().getTarget().getTabs().getSelectedTab();
        if (!(tab instanceof AssociationPanel)) {
            return;
        }
        Iterator associations = ((AssociationPanel) tab).getSelectedAssociations();
        // With no association selected the method returns before any transaction is begun.
        if (!associations.hasNext()) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            // This is set once, before the loop fetches any wrapper, so that each removal acts on
            // this document.
            SimpleUmlUtil.setEntityStore(doc);
            while (associations.hasNext()) {
                SimpleUmlUtil.getSimpleUml((UElement) associations.next()).remove();
            }
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            // The abort drops the removals already made in this transaction.
            doc.abortTransaction();
        }
    }
}
