package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A deep history pseudostate: a circle with H*.
 */
public interface IDeepHistoryPresentation extends IPseudoStatePresentation {
}
