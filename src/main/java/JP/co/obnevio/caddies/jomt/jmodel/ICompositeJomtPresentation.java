package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A presentation made of other presentations, drawn as one. No presentation of the tool is of
 * this kind yet; the kind is named so that such a presentation gets its label in the trees.
 */
public interface ICompositeJomtPresentation extends IJomtPresentation {
}
