package unnamed;

/**
 * Marks a presentation whose shown parts can be filtered, such as a class box showing only the
 * public operations. The members come from the presentation interfaces that extend it.
 */
public interface FilterableOwner {
}
