package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A dashed arrow from the client (target) to the supplier (source) of a dependency.
 */
public interface IDependencyPresentation extends IBinaryRelationPresentation {
}
