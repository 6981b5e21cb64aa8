package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A junction pseudostate: a small filled circle.
 */
public interface IJunctionPointPresentation extends IPseudoStatePresentation {
}
