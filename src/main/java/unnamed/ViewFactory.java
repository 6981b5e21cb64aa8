package unnamed;

/**
 * The edit context the service locator gives to views (ServiceLocator.getViewFactory). Like the
 * other products of the service locator it is an EditContext, and it adds no members.
 */
public interface ViewFactory extends EditContext {
}
