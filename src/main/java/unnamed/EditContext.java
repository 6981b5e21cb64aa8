package unnamed;

/**
 * What a view edits; the service locator hands one out for each kind of view (element views,
 * element panels, selections). ModelUpdateCommand also asks an element view's controller for
 * its edit context, to learn the element, the property tab and the parameters entered; those
 * members come with ModelUpdateCommand and PropertyTab, which do not compile yet.
 */
public interface EditContext {
}
