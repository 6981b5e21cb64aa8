/*
 * Sets one Swing action, or several, to a fixed enabled state when a property change event fits a
 * stored rule. The first constructor matches on source, property name, old value and new value,
 * and any of these left null matches anything. The second, boolean mode, matches when the new
 * value is a Boolean equal to the expected flag. Callers test an event with matches and then call
 * applyEnabled.
 */
package unnamed;

import java.beans.PropertyChangeEvent;

import javax.swing.Action;

public class ActionEnabler {
    private Object source;
    private String propertyName;
    private Object oldValue;
    private Object newValue;
    private Action action;
    private boolean enabled;
    private boolean booleanMode = false;
    private boolean expectedValue;
    private Action[] actions;

    /**
     * Value-mode rule: a null source, name, oldValue or newValue acts as a wildcard in
     * matchesValues, and only the single action is used because the actions array stays null.
     */
    public ActionEnabler(Object source, String propertyName, Object oldValue, Object newValue, Action action, boolean enabled) {
        this.source = source;
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.action = action;
        this.enabled = enabled;
    }

    /**
     * Boolean-mode rule: the single action stays null, so applyEnabled works through the array.
     */
    public ActionEnabler(Object source, String propertyName, boolean expectedValue, Action[] actions, boolean enabled) {
        this.booleanMode = true;
        this.source = source;
        this.propertyName = propertyName;
        this.expectedValue = expectedValue;
        this.actions = actions;
        this.enabled = enabled;
    }

    public void applyEnabled() {
        if (this.actions != null) {
            for (int i = 0; i < this.actions.length; i++) {
                Action action = this.actions[i];
                // Actions already in the target state are left untouched, so setEnabled runs only
                // for real changes.
                if (action.isEnabled() != this.enabled) {
                    action.setEnabled(this.enabled);
                }
            }
        } else if (this.action.isEnabled() != this.enabled) {
            this.action.setEnabled(this.enabled);
        }
    }

    public boolean matches(PropertyChangeEvent event) {
        return this.booleanMode ? matchesBoolean(event) : matchesValues(event);
    }

    private boolean matchesValues(PropertyChangeEvent event) {
        // Every non-null field must equal the event's value; for example, with only newValue set
        // to Boolean.TRUE, a change of any property from any source to true matches.
        if ((this.propertyName == null || event.getPropertyName().equals(this.propertyName)) &&
            (this.source == null || event.getSource().equals(this.source)) &&
            (this.oldValue == null || event.getOldValue().equals(this.oldValue)) &&
            (this.newValue == null || event.getNewValue().equals(this.newValue))) {
            return true;
        }
        return false;
    }

    private boolean matchesBoolean(PropertyChangeEvent event) {
        // Since && binds tighter than ||, each line is one failing case: wrong name, a non-Boolean
        // new value, wrong source, or a flag that differs (expected true, event carries
        // Boolean.FALSE, gives false).
        if (this.propertyName != null && !event.getPropertyName().equals(this.propertyName) ||
            !(event.getNewValue() instanceof Boolean) ||
            (this.source != null && !event.getSource().equals(this.source)) ||
            this.expectedValue != ((Boolean) event.getNewValue()).booleanValue()) {
            return false;
        }
        return true;
    }
}
