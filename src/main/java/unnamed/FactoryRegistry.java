package unnamed;

/**
 * Holds the factories the application shares. The start (Jude.initApplication) fetches the model
 * element factory from here and publishes it on AppContext.
 */
public class FactoryRegistry {

    private static ModelElementFactory modelElementFactory = null;

    /**
     * Returns the shared model element factory, created on the first call.
     */
    public static ModelElementFactory getModelElementFactory() {
        if (modelElementFactory == null) {
            modelElementFactory = new ModelElementFactory();
        }
        return modelElementFactory;
    }
}
