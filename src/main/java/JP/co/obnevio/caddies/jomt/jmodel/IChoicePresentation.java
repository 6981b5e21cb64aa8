package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A choice pseudostate: a diamond.
 */
public interface IChoicePresentation extends IPseudoStatePresentation {
}
