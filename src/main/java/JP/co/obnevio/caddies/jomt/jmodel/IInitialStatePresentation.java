package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The initial pseudostate: a filled circle.
 */
public interface IInitialStatePresentation extends IPseudoStatePresentation {
}
