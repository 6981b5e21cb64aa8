package com.fenralia.judebiz.view.proptab;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import unnamed.ActionItem;
import unnamed.PropertyTab;

/**
 * The base of the property tabs of the business edition that list the data objects of the
 * element shown (the businesses of an organization, the roles of a business, ...): one row a data
 * object, by name; Add runs the tab's create command and Delete its delete command, which read
 * the element shown and the selected row from the tab.
 */
public abstract class DataObjectTab extends PropertyTab {

    private static final long serialVersionUID = 1L;

    private DefaultListModel listModel;

    private JList list;

    public void buildContents() {
        listModel = new DefaultListModel();
        list = new JList(listModel);
        // Single selection, so the delete command acts on the one row getSelectDataObject returns.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // A row shows its element's name, so every data object must be a UModelElement or
                // rendering the row throws.
                return super.getListCellRendererComponent(l,
                    ((UModelElement) value).getNameString(), index, isSelected, cellHasFocus);
            }
        });

        JButton addButton = new JButton(localize("projectview.button.add.label"));
        // The command names are read once, here, so later changes to getCreateCommand or
        // getDeleteCommand do not reach the buttons.
        addButton.addActionListener(new ActionItem(getCreateCommand()));
        JButton deleteButton = new JButton(localize("projectview.button.delete.label"));
        deleteButton.addActionListener(new ActionItem(getDeleteCommand()));
        JPanel buttons = new JPanel();
        buttons.add(addButton);
        buttons.add(deleteButton);

        JPanel content = new JPanel(new BorderLayout());
        content.add(BorderLayout.CENTER, new JScrollPane(list));
        content.add(BorderLayout.SOUTH, buttons);
        add(content);
    }

    /**
     * @return the list of the data objects, row i showing data object i
     */
    public JList getList() {
        return list;
    }

    /**
     * @return the data object of the selected row, or null when no row is selected
     */
    public Object getSelectDataObject() {
        // Null also before buildContents has made the list.
        return list == null ? null : list.getSelectedValue();
    }

    /**
     * @return an empty list: the data objects are not edited in the rows
     */
    public List getSelectableItems() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Lists the data objects of the element shown; the row selected before stays selected while
     * its data object is still listed.
     */
    public void updateView() {
        ensureInitialized();
        // Read before clear, which empties the selection.
        Object selected = list.getSelectedValue();
        listModel.clear();
        List dataObjects = getDataObjects();
        for (int i = 0; i < dataObjects.size(); i++) {
            listModel.addElement(dataObjects.get(i));
        }
        if (selected != null) {
            // The object is looked up by equals; when it is no longer listed the selection stays
            // empty. True scrolls the row into view.
            list.setSelectedValue(selected, true);
        }
    }

    /**
     * @return the data objects of the element shown (UModelElement), in the order they are listed
     */
    public abstract List getDataObjects();

    /**
     * @return the name of the command Add runs
     */
    public abstract String getCreateCommand();

    /**
     * @return the name of the command Delete runs
     */
    public abstract String getDeleteCommand();
}
