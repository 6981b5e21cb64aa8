package unnamed;

/**
 * The delegate a DefaultDelegateHolder starts with. No caller asks anything of it, so it has
 * no members: it only makes the holder's delegate present.
 */
public class DefaultDelegate {
}
