package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;

import java.util.List;

/**
 * The attribute page of a classifier: one row per structural feature, in the classifier's order,
 * with its name and type; the Property button shows the properties of the selected attribute
 * (OpenAttributePropertyView).
 */
public class AttributePropertyPanel extends FeatureTablePanel {

    private static final long serialVersionUID = 1L;

    public void buildContents() {
        buildTable(new String[] {"projectview.table.header.name.label",
            "projectview.table.header.attribute_type.label"},
            new String[] {"projectview.button.property.label", "OpenAttributePropertyView"});
    }

    /**
     * @return the classifier whose attributes are shown
     */
    public UClassifier getOwnerClassifier() {
        return (UClassifier) modelElement;
    }

    public String getTitle() {
        return localize("projectview.tab.attribute.label");
    }

    public void updateView() {
        // The view is built on first use, before tableModel is read below.
        ensureInitialized();
        List features = getOwnerClassifier().getStructuralFeatures();
        follow(features);
        // Setting the row count first drops the rows of removed attributes and adds rows for new
        // ones. Every row is then filled below.
        tableModel.setRowCount(features.size());
        for (int i = 0; i < features.size(); i++) {
            UStructuralFeature feature = (UStructuralFeature) features.get(i);
            tableModel.setValueAt(feature.getNameString(), i, 0);
            UClassifier type = feature.getType();
            // An untyped attribute shows an empty type cell.
            tableModel.setValueAt(type != null ? type.getNameString() : "", i, 1);
        }
    }
}
