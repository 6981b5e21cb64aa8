/*
 * Adds nothing to EditContext; ServiceLocator returns this type from getRelationFactory.
 */
package unnamed;

public interface ModelElementProvider extends EditContext {
}
