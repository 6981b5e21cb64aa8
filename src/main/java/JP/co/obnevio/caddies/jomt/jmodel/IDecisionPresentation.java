package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A decision of an activity: a diamond with one flow in and several out.
 */
public interface IDecisionPresentation extends IPseudoStatePresentation {
}
