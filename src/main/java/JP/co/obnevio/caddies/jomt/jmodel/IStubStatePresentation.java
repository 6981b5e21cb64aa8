package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A stub state: the mark on a submachine state where a transition enters or leaves a state of the
 * submachine.
 */
public interface IStubStatePresentation extends IStateVertexPresentation {
}
