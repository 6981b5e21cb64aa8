package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The extension point page of a use case: the names of its extension points, in order, and Add,
 * which gives the use case a new one (CreateExtensionPointFromPropView).
 */
public class ExtensionPointPanel extends PropertyTab {

    private static final long serialVersionUID = 1L;

    public DefaultListModel names;

    public JButton addButton;

    public void buildContents() {
        names = new DefaultListModel();
        addButton = new JButton(localize("projectview.button.add.label"));
        addButton.addActionListener(new ActionItem("CreateExtensionPointFromPropView"));
        add(BorderLayout.CENTER, new JScrollPane(new JList(names)));
        add(BorderLayout.SOUTH, addButton);
    }

    /**
     * @return an empty list: the extension points are only listed here
     */
    public List getSelectableItems() {
        return Collections.EMPTY_LIST;
    }

    public String getTitle() {
        return localize("projectview.tab.extension_point.label");
    }

    public void updateView() {
        ensureInitialized();
        names.clear();
        List points = ((UUseCase) modelElement).getExtensionPoints();
        for (int i = 0; i < points.size(); i++) {
            names.addElement(((UModelElement) points.get(i)).getNameString());
        }
    }
}
