package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The presentation of a note (a comment) on a diagram: a box with text, which note anchors link
 * to the presentations it is about.
 */
public interface INotePresentation extends IRectPresentation {
}
