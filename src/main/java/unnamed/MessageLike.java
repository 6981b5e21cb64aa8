package unnamed;

/**
 * Marks the presentation of a message, on a sequence or a collaboration diagram. The members come
 * from the presentation interfaces that extend it.
 */
public interface MessageLike {
}
