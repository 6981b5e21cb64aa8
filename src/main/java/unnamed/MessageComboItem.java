/*
 * Combo box entry that pairs a value with its display label. The value is either a plain
 * placeholder string or a UMessage. Equality compares only values, so a freshly built item can
 * find, select or remove the matching entry in a combo.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

public class MessageComboItem {
    public Object value;
    public String label;

    private final MessageDetailPanel panel;

    public MessageComboItem(final MessageDetailPanel msgdetailPanel, final String umessage) {
        panel = msgdetailPanel;
        value = null;
        label = "";
        value = umessage;
        label = umessage;
    }

    public MessageComboItem(final MessageDetailPanel msgdetailPanel, final UMessage umessage) {
        panel = msgdetailPanel;
        value = null;
        label = "";
        value = umessage;
        // The label is the message's index, then a colon and a space, then the message's own
        // string form.
        label = (new StringBuffer()).append(umessage.getIndex()).append(": ").append(umessage).toString();
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        return label;
    }

    /**
     * Labels are ignored here, so two items built from the same message are equal even when
     * created separately.
     */
    public boolean equals(Object obj) {
        return (obj instanceof MessageComboItem) &&
               ((MessageComboItem) obj).getValue().equals(value);
    }
}
