package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A usage: a dependency with the state every dependency has.
 */
public class UUsageImp extends UDependencyImp implements UUsage {

    public static final long serialVersionUID = -1390427782616315208L;

    /**
     * Adds no fields or overrides; all behaviour is inherited from UDependencyImp.
     */
    public UUsageImp() {
        super();
    }
}
