/*
 * Property panel fields for editing a UMessage's sequence index, activator and predecessor.
 * buildFields creates the index field and two combo boxes, each seeded with an "<<Unspecified>>"
 * entry. updateView refills both combos from the model and selects the model's current values, and
 * collectParameters reads the field and both selections back into ModelParameters. The predecessor
 * choices depend on the activator currently selected in its combo, so populatePredecessors must
 * run after the activator combo has a selection. Closing the activator popup rebuilds the
 * predecessors when the chosen activator differs from the model's.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class MessageDetailPanel extends MessagePropertyBase {
    private FileNameField indexField = null;
    public MessageComboBox activatorCombo = null;
    public MessageComboBox predecessorCombo = null;

    /**
     * Compares the activator combo's selection with the model's stored activator by identity. The
     * placeholder string is mapped to null, so choosing "<<Unspecified>>" counts as unchanged for
     * a message with no activator. On a difference, the predecessor list is rebuilt for the new
     * activator and its selection reset, because the old predecessor may not belong to it.
     */
    public void updatePredecessorOnActivatorChange() {
        UMessage model = (UMessage) modelElement;

        Object item = ((MessageComboItem) activatorCombo.getSelectedItem()).getValue();
        if (!(item instanceof UMessage)) {
            item = null;
        }

        // check whether a different activator has been selected
        if (item != model.getActivator()) {
            // populatePredecessors reads the new activator from the combo through
            // getCandidatePredecessors, not from the model.
            populatePredecessors();
            // reset predecessor to "<<Unspecified>>"
            predecessorCombo.setSelectedItem(new MessageComboItem(this, "<<Unspecified>>"));
        }
    }

    public void buildFields(JPanel panel) {
        //----- Index ----------------------------------------
        indexField = new FileNameField(10);
        indexField.setBackground(Color.white);
        addLabeledRow(panel,
                      layoutHelper,
                      "projectview.item.index.label",
                      indexField);

        //----- Activator combo --------------------------------
        JLabel label = new JLabel(localize("projectview.item.activator.label"));
        layoutHelper.addComponent(label, 1, false);
        panel.add(label);
        activatorCombo = new MessageComboBox();
        // The placeholder gives the combo a value to show and return before updateView fills in
        // the real messages.
        activatorCombo.addItem(new MessageComboItem(this, "<<Unspecified>>"));

        activatorCombo.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // This runs every time the popup closes, including after a cancel;
                // updatePredecessorOnActivatorChange itself decides whether anything changed.
                updatePredecessorOnActivatorChange();
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        activatorCombo.setBackground(Color.white);
        layoutHelper.addComponent(activatorCombo, 2, true);
        panel.add(activatorCombo);

        //----- Predecessor combo --------------------------------
        JLabel husbandLabel = new JLabel(localize("projectview.item.predecessor.label"));
        layoutHelper.addComponent(husbandLabel, 1, false);
        panel.add(husbandLabel);
        predecessorCombo = new MessageComboBox();
        predecessorCombo.addItem(new MessageComboItem(this, "<<Unspecified>>"));

        predecessorCombo.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        predecessorCombo.setBackground(Color.white);

        layoutHelper.addComponent(predecessorCombo, 2, true);
        panel.add(predecessorCombo);
    }

    /**
     * Controls are switched off for the whole refresh and switched back on at each exit point.
     */
    public void updateView() {
        ensureInitialized();
        super.updateView();
        setControlsEnabled(false);

        // A message without an action returns early, leaving the index field and both combos as
        // they were.
        if (((UMessage) modelElement).getAction() == null) {
            setControlsEnabled(true);
            return;
        }

        //----- Index --------------------------------
        indexField.setText(((UMessage) modelElement).getIndex());

        // The order matters: populateActivators selects the model's activator in the combo, and
        // populatePredecessors then builds its candidates from that selection.
        populateActivators();
        populatePredecessors();

        // select the appropriate activator and predecessor
        UMessage message = (UMessage) modelElement;
        setActivator(message.getActivator());
        // Only the first predecessor is shown; any further predecessors in the model are not
        // reflected in the view.
        if (message.getPredecessors() != null &&
            message.getPredecessors().size() > 0) {
            UMessage pred = (UMessage) message.getPredecessors().get(0);
            setPredecessor(pred);
        } else {
            setPredecessor((UMessage) null);
        }

        setControlsEnabled(true);
    }

    public ModelParameters collectParameters() {
        ModelParameters parameters = super.collectParameters();

        // Sequence number
        parameters.put("m8",
                       indexField.getText() == null ? "" : indexField.getText());

        // Activator
        parameters.put("a14",
                       ((MessageComboItem) activatorCombo.getSelectedItem()).getValue());

        // Predecessor
        parameters.put("p6",
                       ((MessageComboItem) predecessorCombo.getSelectedItem()).getValue());

        return parameters;
    }

    /**
     * A new item is built rather than searched for, relying on MessageComboItem.equals to match
     * the existing entry for the same message or for the placeholder.
     */
    public void setActivator(UMessage message) {
        if (message != null) {
            activatorCombo.setSelectedItem(new MessageComboItem(this, message));
        } else {
            activatorCombo.setSelectedItem(new MessageComboItem(this,
                    "<<Unspecified>>"));
        }
    }

    public void setPredecessor(UMessage message) {
        if (message != null) {
            predecessorCombo.setSelectedItem(new MessageComboItem(this, message));
        } else {
            predecessorCombo.setSelectedItem(new MessageComboItem(this,
                    "<<Unspecified>>"));
        }
    }

    /**
     * The desired selection is taken from the model before the combo is cleared. The list is
     * rebuilt as the placeholder plus every message the sender receives, except the message being
     * edited.
     */
    public void populateActivators() {
        UMessage message = (UMessage) modelElement;

        MessageComboItem selectedItem = null;
        if (message.getActivator() == null) {
            selectedItem = new MessageComboItem(this, "<<Unspecified>>");
        } else {
            selectedItem = new MessageComboItem(this, message.getActivator());
        }

        activatorCombo.removeAllItems();
        activatorCombo.addItem(new MessageComboItem(this, "<<Unspecified>>"));

        // getReceiverInvocations yields an empty list when the message has no sender, leaving only
        // the placeholder.
        Iterator it = getReceiverInvocations().iterator();
        while (it.hasNext()) {
            UMessage m = (UMessage) it.next();

            // skip the one currently being constructed
            if (m == modelElement) {
                continue;
            }

            activatorCombo.addItem(new MessageComboItem(this, m));
        }

        activatorCombo.setSelectedItem(selectedItem);
        activatorCombo.setMinimumSize(new Dimension(20, 5));
        activatorCombo.doLayout();
    }

    /**
     * The selection comes from the model's first predecessor, if any. Candidates are added only
     * when the model already has an activator. The candidates themselves are filtered by the
     * activator selected in the combo.
     */
    public void populatePredecessors() {
        UMessage message = (UMessage) modelElement;

        MessageComboItem selectedItem = null;
        if (message.getPredecessors() != null &&
            message.getPredecessors().size() > 0) {
            UMessage pred = (UMessage) message.getPredecessors().get(0);
            selectedItem = new MessageComboItem(this, pred);
        }

        predecessorCombo.removeAllItems();
        predecessorCombo.addItem(new MessageComboItem(this, "<<Unspecified>>"));

        // If there is no activator, there can be no predecessor
        if (message.getActivator() != null) {
            Iterator it = getCandidatePredecessors().iterator();
            while (it.hasNext()) {
                UMessage m = (UMessage) it.next();

                predecessorCombo.addItem(new MessageComboItem(this, m));
            }
        }

        // remove the message currently being constructed
        predecessorCombo.removeItem(new MessageComboItem(this, (UMessage) modelElement));

        // With no model predecessor, no selection is made here and the combo keeps whatever
        // selection it has after being refilled.
        if (selectedItem != null)
            predecessorCombo.setSelectedItem(selectedItem);
        predecessorCombo.setMinimumSize(new Dimension(20, 5));
        predecessorCombo.doLayout();
    }

    /**
     * Returns the sender's receiver invocation list as the sender provides it, or a new empty list
     * when there is no sender.
     */
    public List getReceiverInvocations() {
        UMessage message = (UMessage) modelElement;
        List list = new ArrayList();
        if (message.getSender() != null) {
            list = message.getSender().getReceiverInvs();
        }
        return list;
    }

    /**
     * Keeps the sender's sent messages whose activator equals the activator selected in the combo.
     * For example, with activator A selected and sent messages M1 (activator A), M2 (activator B)
     * and M3 (none), the result is [M1]. A placeholder selection or a missing sender yields an
     * empty list.
     */
    public List getCandidatePredecessors() {
        List list = new ArrayList();
        UMessage message = (UMessage) modelElement;
        UMessage activator = null;

        Object obj = ((MessageComboItem) activatorCombo.getSelectedItem()).getValue();
        if (obj instanceof UMessage) {
            activator = (UMessage) ((MessageComboItem) activatorCombo.getSelectedItem()).getValue();
        } else {
            activator = null;
        }

        if (activator != null && message.getSender() != null) {
            List senderInvocations = message.getSender().getSenderInvs();

            Iterator it = senderInvocations.iterator();
            while (it.hasNext()) {
                UMessage messageIter = (UMessage) it.next();

                // keep the messages activated by the selected activator
                UMessage directlyActivated = messageIter.getActivator();
                // Matching uses equals, while the rest of the panel compares activators by
                // identity.
                if (directlyActivated != null &&
                    directlyActivated.equals(activator)) {
                    list.add(messageIter);
                }
            }
        }

        return list;
    }
}
