package unnamed;

/**
 * Marks a presentation with a body block below its name tab, such as a package box, in which
 * other presentations are placed. The members come from the presentation interfaces that extend
 * it.
 */
public interface IBodyBlock {
}
