package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The dashed arrow of a usage, a dependency marked use.
 */
public interface IUsagePresentation extends IDependencyPresentation {
}
