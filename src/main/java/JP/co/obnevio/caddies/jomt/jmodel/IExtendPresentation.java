package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The dashed arrow of an extend, from the extending use case to the extended one.
 */
public interface IExtendPresentation extends IBinaryRelationPresentation {
}
