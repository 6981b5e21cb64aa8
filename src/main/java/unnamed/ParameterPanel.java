package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The parameter page of an operation: its parameters in order ("name : type"), the name and the
 * type of the parameter chosen in the list, which the user edits (the type as text, "t2", which
 * ModelUpdate resolves to a type, making a class for a name no type has), and Add, which gives
 * the operation a new parameter (CreateParameterFromPropView).
 */
public class ParameterPanel extends PropertyTab implements ParameterPropertyTab {

    private static final long serialVersionUID = 1L;

    /** The parameters listed, in the list's order. */
    private final List parameters = new ArrayList();

    public DefaultListModel names;

    public JList list;

    public FileNameField nameField;

    public FileNameField typeField;

    public JButton addButton;

    /*
     * The type text last resolved, the parameter it was resolved for, and the type it gave: an
     * edit is read twice (ElementView.isModified, then ModelUpdate), and asks the chooser once.
     */
    private String resolvedText;

    private UParameter resolvedFor;

    private TypeExpression resolved;

    public void buildContents() {
        names = new DefaultListModel();
        list = new JList(names);
        // Single selection: the fields edit one parameter at a time.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Every change of the selection refills the fields from the new choice.
                showChosen();
            }
        });
        JPanel fields = new JPanel();
        GridBagHelper helper = new GridBagHelper();
        fields.setLayout(helper);
        nameField = new FileNameField();
        nameField.setBackground(Color.white);
        addLabeledRow(fields, helper, "projectview.item.name.label", nameField);
        typeField = new FileNameField();
        typeField.setBackground(Color.white);
        addLabeledRow(fields, helper, "projectview.table.header.attribute_type.label", typeField);
        addButton = new JButton(localize("projectview.button.add.label"));
        addButton.addActionListener(new ActionItem("CreateParameterFromPropView"));
        JPanel south = new JPanel(new BorderLayout());
        south.add(BorderLayout.CENTER, fields);
        south.add(BorderLayout.SOUTH, addButton);
        add(BorderLayout.CENTER, new JScrollPane(list));
        add(BorderLayout.SOUTH, south);
    }

    /**
     * @return the parameter chosen in the list, or null when none is
     */
    public UParameter getChosenParameter() {
        int row = list.getSelectedIndex();
        // A selected row with no parameter behind it gives null, just as -1 does for no selection.
        return row < 0 || row >= parameters.size() ? null : (UParameter) parameters.get(row);
    }

    /**
     * @return the name and the type entered, for the parameter chosen; nothing when none is
     *     chosen. A type a classifier or primitive has goes as that type, another as its text.
     */
    public List getSelectableItems() {
        UParameter parameter = getChosenParameter();
        if (parameter == null) {
            return Collections.EMPTY_LIST;
        }
        ModelParameters values = new ModelParameters(parameter, 1, UParameter.class);
        values.put("n0", nameField.getText());
        // Surrounding blanks are trimmed, so a blank type field sends no type.
        String type = typeField.getText().trim();
        // The parameter's own type is not sent again: ModelUpdate would take its parsed
        // expression for a change, and leaving the field would leave a change that undoes nothing.
        if (!type.equals("") && !type.equals(typeName(parameter))) {
            // The text is parsed again only when the parameter or the text has changed since the
            // last call, so the second read of one edit reuses the first result.
            if (parameter != resolvedFor || !type.equals(resolvedText)) {
                resolvedFor = parameter;
                resolvedText = type;
                resolved = parseTypeExpression(type, parameter);
            }
            // When parsing yields nothing the raw text is sent instead; the cast gives both
            // branches the type Object.
            values.put("t2", resolved != null ? (Object) resolved : type);
        }
        List items = new ArrayList();
        items.add(values);
        return items;
    }

    public String getTitle() {
        return localize("projectview.tab.parameter.label");
    }

    /**
     * Lists the operation's parameters (the returned value is no parameter a user lists), keeping
     * the one chosen, and follows the changes of each parameter listed.
     */
    public void updateView() {
        ensureInitialized();
        // The controls are off while the list is emptied and refilled, and are turned back on at
        // the end.
        setControlsEnabled(false);
        // The choice is kept by row number, not by parameter.
        int chosen = list.getSelectedIndex();
        // The old parameters must stop being followed before the list is cleared, or their
        // references would be lost.
        stopFollowingParameters();
        // Clearing this means a type parsed before the refresh is never reused.
        resolvedFor = null;
        parameters.clear();
        names.clear();
        List all = ((UOperation) modelElement).getParameters();
        for (int i = 0; i < all.size(); i++) {
            UParameter parameter = (UParameter) all.get(i);
            if (isReturn(parameter)) {
                continue;
            }
            parameters.add(parameter);
            // Each listed parameter is followed, so a change to it reaches this page.
            parameter.addObserver(observer);
            names.addElement(parameter.getNameString() + " : " + typeName(parameter));
        }
        // A row number past the end of the new list is not chosen again.
        if (chosen >= 0 && chosen < parameters.size()) {
            list.setSelectedIndex(chosen);
        }
        // Runs even when nothing is chosen, so that the fields empty and disable.
        showChosen();
        setControlsEnabled(true);
    }

    /**
     * Stops following the parameters listed too.
     */
    public void detach() {
        super.detach();
        // The parameters were followed apart from the tab's own element, so they are released here
        // as well.
        stopFollowingParameters();
    }

    private void stopFollowingParameters() {
        for (int i = 0; i < parameters.size(); i++) {
            ((UParameter) parameters.get(i)).deleteObserver(observer);
        }
    }

    /*
     * Shows the name and type of the parameter chosen, or empty fields for none.
     */
    private void showChosen() {
        UParameter parameter = list == null ? null : getChosenParameter();
        nameField.setText(parameter != null ? parameter.getNameString() : "");
        typeField.setText(parameter != null ? typeName(parameter) : "");
        nameField.setEnabled(parameter != null);
        typeField.setEnabled(parameter != null);
    }

    private static String typeName(UParameter parameter) {
        // A JUParameter gives its own type string. Any other parameter gives the name of its type,
        // or an empty string when it has none.
        if (parameter instanceof JUParameter) {
            return ((JUParameter) parameter).getTypeString();
        }
        return parameter.getType() != null ? parameter.getType().getNameString() : "";
    }

    private static boolean isReturn(UParameter parameter) {
        return UParameterDirectionKind.RETURN.equals(parameter.getKind());
    }
}
