package unnamed;

/**
 * The factory of model elements published as AppContext.modelElementFactory. It owns the model
 * context that the error handler and the commands share.
 */
public class ModelElementFactory {

    /**
     * Made once per factory, so every user of this factory shares it.
     */
    private final ModelContext modelContext = new ModelContext();

    public ModelContext getModelContext() {
        return modelContext;
    }
}
