/*
 * Singleton ServiceLocator whose getters each return a newly built default object on every call.
 */
package unnamed;

public class DefaultFactory extends ServiceLocator {

    private DefaultFactory() {

    }


    public static ServiceLocator getInstance() {

        // Creates the inherited instance field on the first call and returns that same object
        // afterwards.
        if (instance == null) {
            instance = new DefaultFactory();
        }

        return instance;
    }


    public EditContext getElementFactory() {

        return new DefaultEditContext();
    }


    public ModelElementProvider getRelationFactory() {

        return new DefaultModelElementProvider();
    }


    public ViewFactory getViewFactory() {

        return new DefaultViewFactory();
    }


    public MenuFactory getMenuFactory() {

        return new DefaultMenuFactory();
    }


	public SelectionModel getToolFactory() {
		return new DefaultSelectionModel();
	}
}
