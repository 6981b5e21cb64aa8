package unnamed;

/**
 * Holds the delegate a part of the program hands its work to. DefaultDelegateHolder starts with a
 * DefaultDelegate, so its delegate is never missing.
 */
public abstract class DelegateHolder {

    /** The delegate; null until one is set. */
    protected Object delegate;

    /**
     * @param delegate the delegate to hand the work to from now on
     */
    public void setDelegate(Object delegate) {
        // Null is accepted, and the holder then has no delegate until another is set.
        this.delegate = delegate;
    }
}
