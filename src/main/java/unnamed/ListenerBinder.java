package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;

/**
 * Binds the enabled state of an action to a menu item or tool button: registered as a property
 * change listener on the action, it copies each change of the action's "enabled" property to the
 * button.
 */
public class ListenerBinder implements PropertyChangeListener {

    private AbstractButton button;

    public ListenerBinder(AbstractButton button) {
        this.button = button;
    }

    /**
     * Returns the binder among the given listeners that is bound to the button, or null when none
     * is (always null for a null button).
     */
    public static ListenerBinder findBinder(AbstractButton button,
                    PropertyChangeListener[] listeners) {
        for (int i = 0; i < listeners.length; i++) {
            // Matches the button by identity, not equals; the null check keeps binders made for a
            // null button from ever being found.
            if (listeners[i] instanceof ListenerBinder
                            && ((ListenerBinder) listeners[i]).button == button
                            && button != null) {
                return (ListenerBinder) listeners[i];
            }
        }
        return null;
    }

    public void propertyChange(PropertyChangeEvent event) {
        if ("enabled".equals(event.getPropertyName())) {
            // Only the "enabled" property is copied, and its new value must be a Boolean or this
            // cast throws.
            button.setEnabled(((Boolean) event.getNewValue()).booleanValue());
        }
    }
}
