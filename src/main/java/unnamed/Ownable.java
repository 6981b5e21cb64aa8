package unnamed;

/**
 * Marks a part of the program that belongs to a window, as ElementOwner belongs to the main
 * window. It has no members: no caller asks an Ownable anything.
 */
public interface Ownable {
}
