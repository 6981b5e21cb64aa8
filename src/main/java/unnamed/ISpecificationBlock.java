package unnamed;

/**
 * Marks a presentation with a specification block, such as a subsystem box, in which the
 * specification elements are placed. The members come from the presentation interfaces that
 * extend it.
 */
public interface ISpecificationBlock {
}
