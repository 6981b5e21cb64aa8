package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A pseudostate of a state machine or an activity (a fork, a join, a choice, a history ...), drawn
 * as a small mark.
 */
public interface IPseudoStatePresentation extends IStateVertexPresentation {
}
