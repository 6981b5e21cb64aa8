package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.JTable;

/**
 * A property tab listing a classifier's behavioral features in a table, row i showing feature i;
 * OpenMethodPropertyView shows the operation of the selected row.
 */
public interface FeaturePropertyPanel {

    /**
     * @return the table of the features
     */
    JTable getTable();

    /**
     * @return the classifier whose features are listed
     */
    UModelElement getModelElement();
}
