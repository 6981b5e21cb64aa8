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

    /**
     * @return the side of a new note, which is placed as a square of this size
     */
    public double getDefaultWidth();

    /**
     * @return whether the note is shown; a hidden note stays on the diagram and in the model
     */
    public boolean getVisibility();

    /**
     * @param isVisible whether the note is shown
     */
    public void setVisibility(boolean isVisible);
}
