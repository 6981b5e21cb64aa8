package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The model context of the model element factory: named boolean properties of the model that
 * observers watch. A command changes a property and then calls {@link #fireChanged} to tell the
 * observers, or lets setProperty tell them at once.
 */
public class ModelContext extends Observable {

    private final Map properties = new HashMap();

    /**
     * Sets a property.
     *
     * @param name name of the property, e.g. "isEntity"
     * @param value the new value
     * @param notify true to tell the observers now; false leaves it to a later fireChanged
     */
    public void setProperty(String name, boolean value, boolean notify) {
        properties.put(name, Boolean.valueOf(value));
        // Observable sends nothing unless it is marked changed. With notify false the mark stays
        // set until the next notifyObservers.
        setChanged();
        if (notify) {
            // Observers get the property's name as the argument; fireChanged passes null instead.
            notifyObservers(name);
        }
    }

    /**
     * Returns the "isEntity" property; false until it is set.
     */
    public boolean isEntity() {
        // An unset property reads as false, not as null.
        return Boolean.TRUE.equals(properties.get("isEntity"));
    }

    /**
     * Tells the observers that the context changed.
     */
    public void fireChanged() {
        setChanged();
        notifyObservers();
    }
}
