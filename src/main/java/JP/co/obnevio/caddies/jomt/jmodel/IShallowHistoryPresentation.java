package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A shallow history pseudostate: a circle with H.
 */
public interface IShallowHistoryPresentation extends IPseudoStatePresentation {
}
