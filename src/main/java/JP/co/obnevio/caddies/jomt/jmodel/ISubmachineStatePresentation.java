package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a submachine state: a state that stands for another state machine (or, for a
 * subactivity state, another activity).
 */
public interface ISubmachineStatePresentation extends IStateVertexPresentation {
}
