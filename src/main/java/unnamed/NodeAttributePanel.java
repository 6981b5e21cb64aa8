package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * The attribute page of a node, whose table the user edits: a name or a type typed in a row is
 * applied to that attribute when the cell is left (ModelUpdate). A type no classifier of the
 * project has goes as its text ("t2"; "Type - a::b" names its package), of which ModelUpdate
 * makes a class, as it does for the pages of nodes (NodePropertyTab).
 */
public class NodeAttributePanel extends AttributePropertyPanel implements NodePropertyTab {

    private static final long serialVersionUID = 1L;

    public void buildContents() {
        super.buildContents();
        // JTable shares one editor for the cells of both columns.
        getTable().getDefaultEditor(Object.class).addCellEditorListener(
                new CommandCellEditorListener("ModelUpdate"));
    }

    /**
     * Both columns, name and type, are editable.
     */
    protected boolean isEditableColumn(int column) {
        return true;
    }

    /**
     * @return for each attribute listed, the name ("n0") and the type ("t2", unless the cell is
     *     empty) of its row
     */
    public List getSelectableItems() {
        List items = new ArrayList();
        List features = getOwnerClassifier().getStructuralFeatures();
        // Row i is taken to be feature i; the loop stops at the shorter of the two, so unmatched
        // features or rows are left out.
        for (int i = 0; i < features.size() && i < tableModel.getRowCount(); i++) {
            ModelParameters values = new ModelParameters((UModelElement) features.get(i), 1,
                    UAttribute.class);
            // String.valueOf turns a null cell into the text "null".
            values.put("n0", String.valueOf(tableModel.getValueAt(i, 0)));
            String type = String.valueOf(tableModel.getValueAt(i, 1)).trim();
            // A blank type cell, after trimming, puts no "t2" at all.
            if (!type.equals("")) {
                TypeExpression resolved = parseTypeExpression(type, modelElement);
                // The parsed type when the project resolves it; otherwise the raw text, of which
                // ModelUpdate makes a class.
                values.put("t2", resolved != null ? (Object) resolved : type);
            }
            items.add(values);
        }
        return items;
    }
}
