package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * An action that runs one command. It is built from a command string, "Name" or "Name%argument",
 * which becomes its NAME; the command class is jcontrol.NameCommand and the text after '%' is
 * handed to it. As the action listener of a menu item or button it builds a CommandEvent and
 * passes it to the running application.
 */
public class ActionItem implements Action {

    /**
     * A HashMap, so null keys and values are taken, unlike in a Hashtable.
     */
    private Map<String, Object> values = new HashMap<String, Object>();

    private boolean enabled = true;

    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * The name the action manager registers this action under. It starts as the command string
     * and is replaced by the name of the action this one takes the place of.
     */
    private String baseName;

    public ActionItem(String command) {
        values.put(NAME, command);
        // baseName starts equal to the command and is kept apart from NAME: changing NAME later
        // leaves it as it is.
        baseName = command;
    }

    /**
     * Runs the command: the event carries the command string and no command object, so the
     * application creates the command from the name.
     */
    public void actionPerformed(ActionEvent e) {
        // NAME is read at each press, so putValue(NAME, ...) changes the command run.
        String command = (String) getValue(NAME);
        CommandEvent event = new CommandEvent(e.getSource(), e.getID(), command, null,
                        e.getModifiers());
        BaseApplication.getInstance().invokeCommand(event);
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void putValue(String key, Object value) {
        Object oldValue = values.put(key, value);
        // PropertyChangeSupport fires nothing when the old and new values are equal and not null.
        changeSupport.firePropertyChange(key, oldValue, value);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean b) {
        boolean oldValue = enabled;
        enabled = b;
        // Setting the same value again fires nothing, as the old and new values are equal.
        changeSupport.firePropertyChange("enabled", oldValue, b);
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String name) {
        baseName = name;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Returns the listeners registered on this action, such as the binders of its menu item and
     * tool button.
     */
    public PropertyChangeListener[] getListeners() {
        return changeSupport.getPropertyChangeListeners();
    }
}
