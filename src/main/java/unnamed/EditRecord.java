package unnamed;

import javax.swing.undo.StateEditable;

/**
 * One entry of a model store transaction: an entity that was added to, changed in or removed
 * from the store. The records of a transaction are sent to the store's listeners in an
 * EntityStoreEvent when the transaction ends, and again, as they then apply, on undo and redo.
 */
public class EditRecord {

    /** The entity was added to the store. */
    static final int ADDED = 0;

    /** The entity was changed. */
    static final int CHANGED = 1;

    /** The entity was removed from the store. */
    static final int REMOVED = 2;

    /**
     * Not checked against ADDED, CHANGED and REMOVED; the value passed in is returned as it is.
     */
    private final int kind;

    private final StateEditable entity;

    /**
     * @param kind ADDED, CHANGED or REMOVED
     * @param entity the entity concerned
     */
    EditRecord(int kind, StateEditable entity) {
        // The constructor and kinds are package-private, so only classes of this package make
        // records.
        this.kind = kind;
        this.entity = entity;
    }

    /**
     * @return 0 when the entity was added, 1 when it was changed, 2 when it was removed
     */
    public int getKind() {
        return kind;
    }

    /**
     * @return the entity concerned
     */
    public StateEditable getEntity() {
        return entity;
    }
}
