package unnamed;

/**
 * Marks a presentation that shows a pseudostate of the model (a fork, a join). The members come
 * from the presentation interfaces that extend it.
 */
public interface PseudostateHolder {
}
