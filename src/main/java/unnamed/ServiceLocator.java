/*
 * Abstract source of editor factories, reached through a lazily created shared instance.
 */
package unnamed;

public abstract class ServiceLocator {

	public static ServiceLocator instance = null;

	public static ServiceLocator getInstance() {
		// The first call installs DefaultFactory's instance unless the public field was set
		// beforehand, which lets another implementation be substituted.
		if (instance == null)
			instance = DefaultFactory.getInstance();
		return instance;
	}

	public abstract EditContext getElementFactory();

	public abstract ModelElementProvider getRelationFactory();

	public abstract ViewFactory getViewFactory();

	public abstract MenuFactory getMenuFactory();

	public abstract SelectionModel getToolFactory();
}
