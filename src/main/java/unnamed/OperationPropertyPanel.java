package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * The operation page of a classifier: one row per behavioral feature, in the classifier's order;
 * Add makes a new operation (CreateMethodFromPropView) and Property shows the properties of the
 * selected one (OpenMethodPropertyView).
 */
public class OperationPropertyPanel extends FeatureTablePanel {

    private static final long serialVersionUID = 1L;

    public void buildContents() {
        // One name column. Each button label is followed by the action name it runs.
        buildTable(new String[] {"projectview.table.header.name.label"},
            new String[] {"projectview.button.add.label", "CreateMethodFromPropView",
                "projectview.button.property.label", "OpenMethodPropertyView"});
    }

    public String getTitle() {
        return localize("projectview.tab.operation.label");
    }

    public void updateView() {
        ensureInitialized();
        List features = ((UClassifier) modelElement).getBehavioralFeatures();
        follow(features);
        // One row per behavioral feature, in the classifier's order.
        tableModel.setRowCount(features.size());
        for (int i = 0; i < features.size(); i++) {
            tableModel.setValueAt(((UModelElement) features.get(i)).getNameString(), i, 0);
        }
    }
}
