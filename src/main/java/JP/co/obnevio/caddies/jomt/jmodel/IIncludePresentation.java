package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The dashed arrow of an include, from the including use case to the included one.
 */
public interface IIncludePresentation extends IBinaryRelationPresentation {
}
