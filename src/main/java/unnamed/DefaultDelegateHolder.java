/*
 * Delegate holder that starts out with a new DefaultDelegate installed through setDelegate in its
 * constructor.
 */
package unnamed;

public class DefaultDelegateHolder extends DelegateHolder
{
    public DefaultDelegateHolder() {
        this.setDelegate(new DefaultDelegate());
    }
}
