package unnamed;

/**
 * Marks a presentation that can show the visibility kinds (+, -, #, ~) of the features it lists.
 * The members come from the presentation interfaces that extend it.
 */
public interface IVisibilityHolder {
}
