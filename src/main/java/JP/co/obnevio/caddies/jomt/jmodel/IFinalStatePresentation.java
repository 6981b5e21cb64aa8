package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The final state: a filled circle in a ring.
 */
public interface IFinalStatePresentation extends IStateVertexPresentation {
}
