package unnamed;

/**
 * Marks a presentation the user can resize, such as a package box. The members come from the
 * presentation interfaces that extend it.
 */
public interface IResizable {
}
