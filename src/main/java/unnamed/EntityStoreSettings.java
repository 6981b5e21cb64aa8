package unnamed;

/**
 * The settings of a model store (ModelDocument) that another store, made to work beside it in
 * the same user interface, takes over: whether the store keeps an undo history for its
 * transactions. A template read for the current project is loaded with the settings of the
 * project's store.
 */
public class EntityStoreSettings {

    /** True for a store used with a user interface, which keeps an undo history. */
    private final boolean interactive;

    /**
     * @param interactive true for a store used with a user interface, which keeps an undo history
     */
    public EntityStoreSettings(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * @return true for a store used with a user interface, which keeps an undo history
     */
    public boolean isInteractive() {
        return interactive;
    }
}
