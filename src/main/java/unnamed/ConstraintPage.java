package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The constraint page of an element: the names of the constraints put on it, in order (a
 * constraint is put on an element from its diagram's popup menu).
 */
public class ConstraintPage extends PropertyTab {

    private static final long serialVersionUID = 1L;

    public DefaultListModel names;

    public void buildContents() {
        names = new DefaultListModel();
        add(BorderLayout.CENTER, new JScrollPane(new JList(names)));
    }

    /**
     * @return an empty list: the constraints are only listed here
     */
    public List getSelectableItems() {
        return Collections.EMPTY_LIST;
    }

    public String getTitle() {
        return localize("projectview.tab.constraint.label");
    }

    public void updateView() {
        // This makes sure names is built before it is used.
        ensureInitialized();
        // The list is cleared on every update, so it shows only the current element's constraints.
        names.clear();
        List constraints = modelElement.getConstraints();
        for (int i = 0; i < constraints.size(); i++) {
            // Each constraint's name is listed, in the element's order.
            names.addElement(((UModelElement) constraints.get(i)).getNameString());
        }
    }
}
