package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The presentation of a note (a comment) on a diagram: a box with text, which note anchors link
 * to the presentations it is about.
 */
public interface INotePresentation extends IRectPresentation {

    /**
     * @return whether the note's size follows its text
     */
    public boolean getAutoResize();

    /**
     * @param isAuto whether the note's size follows its text
     */
    public void setAutoResize(boolean isAuto);
}
