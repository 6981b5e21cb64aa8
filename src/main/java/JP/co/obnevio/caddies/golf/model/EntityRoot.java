package JP.co.obnevio.caddies.golf.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.StateEditable;

/**
 * One entity graph: the entities (model elements and presentations) of one project, in the order
 * they were registered, and its named values such as the project model under "ProjectModel".
 * It is what a project file holds. A model store works on one root at a time; a merge reads a
 * second root beside it.
 * <p>
 * Entities are told apart by identity, not by equals, so two equal elements are still two
 * entities.
 */
public class EntityRoot implements Serializable {

    /**
     * Kept fixed so project files written before still read.
     */
    public static final long serialVersionUID = 6215093748830129551L;

    /** The entities in registration order. */
    private List entities = new ArrayList();

    /** Named values of the graph, such as "ProjectModel". */
    private Map values = new HashMap();

    /** The same entities for quick look-up by identity; rebuilt after reading. */
    private transient Map index = new IdentityHashMap();

    /**
     * Iterates over a copy of the entities, so the caller may register or remove entities while
     * it iterates.
     *
     * @return an iterator over the entities in registration order
     */
    public Iterator entityIterator() {
        // Each call copies the list, costing time in the number of entities.
        return new ArrayList(entities).iterator();
    }

    /**
     * @param entity an entity
     * @return true when the entity is in this graph
     */
    public boolean contains(StateEditable entity) {
        // The index is an IdentityHashMap, so an equal but distinct object is not contained.
        return index.containsKey(entity);
    }

    /**
     * Adds an entity at the end. An entity already in the graph is not added twice.
     *
     * @param entity the entity to add
     * @return true when it was added, false when it was already there
     */
    public boolean add(StateEditable entity) {
        // A second add of the same object changes neither the list nor the index.
        if (index.containsKey(entity)) {
            return false;
        }
        index.put(entity, entity);
        entities.add(entity);
        return true;
    }

    /**
     * Removes an entity.
     *
     * @param entity the entity to remove
     * @return true when it was removed, false when it was not in the graph
     */
    public boolean remove(StateEditable entity) {
        // The index maps each entity to itself, so null means it was absent.
        if (index.remove(entity) == null) {
            return false;
        }
        // Found by identity: List.remove would compare with equals.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i) == entity) {
                entities.remove(i);
                break;
            }
        }
        return true;
    }

    /**
     * @param name the name of the value, such as "ProjectModel"
     * @return the value, or null when the graph has none under that name
     */
    public Object getValue(String name) {
        return values.get(name);
    }

    /**
     * @param name the name of the value
     * @param value the value; null removes it
     */
    public void setValue(String name, Object value) {
        // Null is never stored, so getValue gives null exactly when nothing is set.
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }

    /*
     * The identity index is not written; it is rebuilt from the entity list.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Field initializers do not run on reading and the index is transient, so it is null until
        // made here.
        index = new IdentityHashMap();
        for (int i = 0; i < entities.size(); i++) {
            Object entity = entities.get(i);
            index.put(entity, entity);
        }
    }
}
