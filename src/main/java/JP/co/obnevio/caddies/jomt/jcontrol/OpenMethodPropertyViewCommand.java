/*
 * Finds the model element whose property view should open, judged by the type of the selected
 * property tab. For operation and feature tables it is the operation in the selected row; for a
 * message panel it is the panel's target element. findOperation and findFeatureOperation use the
 * same row lookup.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import unnamed.FeaturePropertyPanel;
import unnamed.OperationPropertyPanel;
import unnamed.PropertyTab;
import unnamed.MessagePropertyBase;

public class OpenMethodPropertyViewCommand extends OpenNewPropertyViewCommand {

    public UModelElement getSelectedElement() {
        PropertyTab tabpanel = getPropertyTab();

        // The checks run in this order and the first matching panel type wins; any other tab gives
        // null.
        if (tabpanel instanceof OperationPropertyPanel) {
            return findOperation(tabpanel);
        } else if (tabpanel instanceof MessagePropertyBase) {
            return getMessageElement(tabpanel);
        } else if (tabpanel instanceof FeaturePropertyPanel) {
            return findFeatureOperation(tabpanel);
        }
        return null;
    }

    private UModelElement findFeatureOperation(PropertyTab tabpanel) {
        FeaturePropertyPanel fp = (FeaturePropertyPanel) tabpanel;
        int row = fp.getTable().getSelectedRow();
        UClassifier cls = (UClassifier) fp.getModelElement();
        // getSelectedRow is -1 with no selection, which gives null. Otherwise the row indexes the
        // classifier's behavioral features, so table rows must follow that list's order: row 2 is
        // the third feature, and it is returned only if it is a UOperation.
        if (row >= 0) {
            UModelElement op = (UModelElement) cls.getBehavioralFeatures().get(row);
            if (op instanceof UOperation) {
                return op;
            }
        }
        return null;
    }
    
    public UModelElement findOperation(PropertyTab tabpanel) {

        OperationPropertyPanel operation = (OperationPropertyPanel) tabpanel;
        int row = operation.getTable().getSelectedRow();
        UClassifier cls = (UClassifier) operation.getModelElement();
        // Same row-to-feature mapping as findFeatureOperation.
        if (row >= 0) {
            UModelElement op = (UModelElement) cls.getBehavioralFeatures().get(row);
            if (op instanceof UOperation) {
                return op;
            }
        }
        return null;
    }

    public UModelElement getMessageElement(PropertyTab tabpanel) {
        return ((MessagePropertyBase) tabpanel).getTargetElement();
    }

}
