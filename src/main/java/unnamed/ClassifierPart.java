package unnamed;

/**
 * Marks the presentation of a classifier, such as a class, an interface or an actor. The members
 * come from the presentation interfaces that extend it.
 */
public interface ClassifierPart {
}
