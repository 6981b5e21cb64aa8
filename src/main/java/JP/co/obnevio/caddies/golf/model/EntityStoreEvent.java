package JP.co.obnevio.caddies.golf.model;

import java.util.EventObject;

import unnamed.EditRecord;

/**
 * Tells the listeners of a model store what one transaction did: the entities it added, changed
 * and removed, in the order it did them. The source is the store.
 */
public class EntityStoreEvent extends EventObject {

    public static final long serialVersionUID = -3390114875270938165L;

    private final EditRecord[] records;

    /**
     * @param source the store that sends the event
     * @param records the records of the transaction, in order
     */
    public EntityStoreEvent(Object source, EditRecord[] records) {
        super(source);
        // The array is kept as given, not copied.
        this.records = records;
    }

    /**
     * @return the records of the transaction, in the order they were made
     */
    public EditRecord[] getEntityEditUnit() {
        // The same array is handed to every listener.
        return records;
    }
}
