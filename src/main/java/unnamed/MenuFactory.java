package unnamed;

/**
 * The edit context the service locator gives to element panels (ModelElementPanel). It adds no
 * members to EditContext.
 */
public interface MenuFactory extends EditContext {
}
