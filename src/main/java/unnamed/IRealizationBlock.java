package unnamed;

/**
 * Marks a presentation with a realization block, such as a subsystem box, in which the
 * realization elements are placed. The members come from the presentation interfaces that extend
 * it.
 */
public interface IRealizationBlock {
}
