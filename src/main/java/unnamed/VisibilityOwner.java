package unnamed;

/**
 * Marks a presentation that chooses which of its element's parts it shows, such as a class box
 * showing or hiding attributes and operations. The members come from the presentation
 * interfaces that extend it.
 */
public interface VisibilityOwner {
}
