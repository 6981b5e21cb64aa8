package unnamed;

/**
 * The delegate a DefaultDelegateHolder starts with. The first commit asks nothing of it, so it has
 * no members: it only makes the holder's delegate present.
 */
public class DefaultDelegate {
}
