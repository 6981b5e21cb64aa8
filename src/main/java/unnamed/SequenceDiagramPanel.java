package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The base page of an interaction use (a "ref" frame): its name and the sequence diagram whose
 * interaction it refers to, chosen in a combo box (applied at once, under "i7", by ModelUpdate)
 * or made with the New button (OpenNewDiagramSequencePropertyView), which sets it here.
 */
public class SequenceDiagramPanel extends GeneralPage {

    private static final long serialVersionUID = 1L;

    /** The item chosen for "no diagram"; the parameter is then "". */
    public static final String UNSPECIFIED = "<<Unspecified>>";

    public MessageComboBox diagramCombo;

    public JButton newButton;

    public void buildContents() {
        super.buildContents();
        diagramCombo = new MessageComboBox();
        diagramCombo.setRenderer(new ItemRenderer());
        diagramCombo.setMinimumSize(new Dimension(20, 5));
        addLabeledRow(panel, helper, "projectview.item.sequence_diagram.label", diagramCombo);
        newButton = new JButton(localize("projectview.button.new.label"));
        newButton.addActionListener(new ActionItem("OpenNewDiagramSequencePropertyView"));
        helper.addComponentPair(panel, new JLabel(""), newButton);
    }

    /**
     * @return the name, under "n0", and the interaction of the diagram chosen ("" for none),
     *     under "i7"
     */
    public List getSelectableItems() {
        List list = super.getSelectableItems();
        USequenceDiagram chosen = getDiagram();
        ((ModelParameters) list.get(0)).put("i7", chosen != null
            ? chosen.getCollaboration().getInteractions().get(0) : (Object) "");
        return list;
    }

    public void updateView() {
        super.updateView();
        // The controls are off while the combo is refilled, so the refill is not applied as a
        // choice.
        setControlsEnabled(false);
        // Shows the diagram whose collaboration holds the interaction the use refers to, or
        // UNSPECIFIED when there is none.
        fillCombo(findDiagram(((UInteractionUse) modelElement).getRefersTo()));
        setControlsEnabled(true);
    }

    /**
     * @return the diagram chosen, or null when none is
     */
    public USequenceDiagram getDiagram() {
        Object item = diagramCombo.getSelectedItem();
        return item instanceof USequenceDiagram ? (USequenceDiagram) item : null;
    }

    /**
     * Shows no diagram chosen, without applying it: the diagram set next is then a change.
     */
    public void clearDiagram() {
        setControlsEnabled(false);
        diagramCombo.setSelectedItem(UNSPECIFIED);
        setControlsEnabled(true);
    }

    /**
     * Chooses the diagram, which may have just been made, and applies the choice.
     */
    public void setDiagram(USequenceDiagram diagram) {
        setControlsEnabled(false);
        // The list is refilled first, keeping the current choice, so a diagram just made is among
        // the items. The new choice is selected only after the controls are on again, so that it
        // is applied.
        fillCombo(getDiagram());
        setControlsEnabled(true);
        diagramCombo.setSelectedItem(diagram);
    }

    /*
     * The sequence diagram of the project whose collaboration holds the interaction; null when
     * none does.
     */
    private static USequenceDiagram findDiagram(UInteraction interaction) {
        for (Iterator i = sequenceDiagrams().iterator(); i.hasNext();) {
            USequenceDiagram diagram = (USequenceDiagram) i.next();
            // A use that refers to no interaction finds no diagram.
            if (interaction != null
                    && diagram.getCollaboration().getInteractions().contains(interaction)) {
                return diagram;
            }
        }
        return null;
    }

    private static List sequenceDiagrams() {
        List found = new ArrayList();
        for (Iterator i = ProjectManager.getDiagrams(getProjectDocument()).iterator();
                i.hasNext();) {
            Object diagram = i.next();
            if (diagram instanceof USequenceDiagram) {
                found.add(diagram);
            }
        }
        return found;
    }

    /*
     * Lists UNSPECIFIED and the project's sequence diagrams and selects the diagram (UNSPECIFIED
     * when it is null); New is enabled only when none is chosen.
     */
    private void fillCombo(USequenceDiagram selected) {
        diagramCombo.removeAllItems();
        // UNSPECIFIED is always the first item.
        diagramCombo.addItem(UNSPECIFIED);
        for (Iterator i = sequenceDiagrams().iterator(); i.hasNext();) {
            diagramCombo.addItem(i.next());
        }
        diagramCombo.setSelectedItem(selected != null ? selected : UNSPECIFIED);
        newButton.setEnabled(selected == null);
    }
}
