package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A dashed arrow from the client (source) to the supplier (target) of a dependency.
 */
public interface IDependencyPresentation extends IBinaryRelationPresentation {
}
