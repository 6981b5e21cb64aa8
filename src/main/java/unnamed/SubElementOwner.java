package unnamed;

/**
 * Marks a presentation that owns sub elements drawn as part of it. The members come from the
 * presentation interfaces that extend it.
 */
public interface SubElementOwner {
}
