package unnamed;

/**
 * Marks a presentation with an operation block, such as a subsystem box listing its operations.
 * The members come from the presentation interfaces that extend it.
 */
public interface IOperationBlock {
}
