package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The page of one end of an association (the first or the second): the class at the end, and the
 * end's role name ("n0"), multiplicity ("m1") and navigability ("n2"), which the user edits.
 */
public class AssociationEndPanel extends PropertyTab {

    private static final long serialVersionUID = 1L;

    /** The navigabilities an end can have, as SimpleAssociationEnd.setNavigableType takes them. */
    private static final String[] NAVIGABILITIES = {
        "unspecified navigable", "navigable", "non navigable"};

    /** Which end the page shows: 0 the first, 1 the second. */
    private final int index;

    private JLabel typeLabel;

    public FileNameField roleField;

    public FileNameField multiplicityField;

    public MessageComboBox navigabilityBox;

    /** The end followed, kept as the association may lose it (Undo of its creation). */
    private UAssociationEnd observedEnd;

    /**
     * @param index which end the page shows: 0 the first, 1 the second
     */
    public AssociationEndPanel(int index) {
        this.index = index;
    }

    public void buildContents() {
        JPanel main = new JPanel(new BorderLayout());
        JPanel panel = new JPanel();
        GridBagHelper helper = new GridBagHelper();
        panel.setLayout(helper);
        typeLabel = new JLabel();
        addLabeledRow(panel, helper, "projectview.item.end_class.label", typeLabel);
        roleField = new FileNameField();
        roleField.setBackground(Color.white);
        addLabeledRow(panel, helper, "projectview.item.role_name.label", roleField);
        multiplicityField = new FileNameField();
        multiplicityField.setBackground(Color.white);
        addLabeledRow(panel, helper, "projectview.item.multiplicity.label", multiplicityField);
        navigabilityBox = new MessageComboBox();
        for (int i = 0; i < NAVIGABILITIES.length; i++) {
            navigabilityBox.addItem(NAVIGABILITIES[i]);
        }
        addLabeledRow(panel, helper, "projectview.item.navigability.label", navigabilityBox);
        main.add(BorderLayout.NORTH, panel);
        add(main);
    }

    /**
     * @return the end the page shows
     */
    public UAssociationEnd getEnd() {
        // modelElement must be an association with at least index + 1 ends.
        return (UAssociationEnd) ((UAssociation) modelElement).getConnections().get(index);
    }

    /**
     * @return the role name, multiplicity and navigability entered, for the end shown
     */
    public List getSelectableItems() {
        List list = new ArrayList();
        ModelParameters parameters = new ModelParameters(getEnd(), 1, UAssociationEnd.class);
        parameters.put("n0", roleField.getText());
        parameters.put("m1", multiplicityField.getText());
        // The navigability goes as the combo's text, one of NAVIGABILITIES.
        parameters.put("n2", (String) navigabilityBox.getSelectedItem());
        list.add(parameters);
        return list;
    }

    /**
     * Follows the end too, whose changes are not changes of the association.
     */
    public void setObserving(boolean on) {
        super.setObserving(on);
        // The old end is always let go first, so switching on twice never observes an end twice
        // and switching off removes it.
        detachEnd();
        if (on && modelElement != null) {
            // The end is kept, so the observer is later removed from this same end even after the
            // association no longer has it.
            observedEnd = getEnd();
            observedEnd.addObserver(observer);
        }
    }

    public void detach() {
        super.detach();
        detachEnd();
    }

    private void detachEnd() {
        if (observedEnd != null) {
            observedEnd.deleteObserver(observer);
            observedEnd = null;
        }
    }

    public String getTitle() {
        // Index 0 is end A; any other index is titled end B.
        return localize(index == 0 ? "projectview.tab.end_a.label" : "projectview.tab.end_b.label");
    }

    public void updateView() {
        ensureInitialized();
        setControlsEnabled(false);
        UAssociationEnd end = getEnd();
        // An end without a type or name shows empty text, never null.
        typeLabel.setText(end.getType() != null ? end.getType().getNameString() : "");
        roleField.setText(end.getNameString() != null ? end.getNameString() : "");
        multiplicityField.setText(
            ((SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(end)).getMultiplicityRangeString());
        // An end with no navigability shows the first entry, "unspecified navigable".
        navigabilityBox.setSelectedItem(end.getNavigableType() != null
            ? end.getNavigableType() : NAVIGABILITIES[0]);
        setControlsEnabled(true);
    }
}
