package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;


import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The base page of an attribute: its name, which the user edits, and its type, a classifier
 * whose properties the Property button shows (OpenClassifierPropertyView).
 */
public class ClassifierElementPanel extends GeneralPage implements AttributePropertyTab {

    private static final long serialVersionUID = 1L;

    private JLabel typeLabel;

    private JButton propertyButton;

    public void buildContents() {
        super.buildContents();
        typeLabel = new JLabel();
        addLabeledRow(panel, helper, "projectview.table.header.attribute_type.label", typeLabel);
        propertyButton = new JButton(localize("projectview.button.property.label"));
        propertyButton.addActionListener(new ActionItem("OpenClassifierPropertyView"));
        helper.addComponentPair(panel, new JLabel(""), propertyButton);
    }

    /**
     * @return the type of the attribute shown, or null when it has none
     */
    public UClassifier getClassifierElement() {
        // The cast holds only when the page shows a structural feature.
        return ((UStructuralFeature) modelElement).getType();
    }

    public void updateView() {
        super.updateView();
        UClassifier type = getClassifierElement();
        // A feature without a type shows an empty label and disables Property, since there is no
        // classifier to open.
        typeLabel.setText(type != null ? type.getNameString() : "");
        propertyButton.setEnabled(type != null);
    }
}
