package unnamed;

/**
 * Marks a presentation that holds child presentations drawn inside it, such as a class box
 * holding the presentations of its nested classifiers. The members come from the presentation
 * interfaces that extend it.
 */
public interface ChildContainer {
}
