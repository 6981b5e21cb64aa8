package unnamed;

/**
 * Marks a presentation that keeps the drawing order (depth) of the presentations related to it.
 * The members come from the presentation interfaces that extend it.
 */
public interface DepthOwner {
}
