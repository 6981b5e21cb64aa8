package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A state invariant on a lifeline: a rounded box with the constraint in it.
 */
public interface IStateInvariantPresentation extends ILabelPresentation {

    /**
     * @return the height of the text in the box
     */
    public double getNameHeight();

    /**
     * @return the number of lines of a text
     */
    public int getLineCount(String text);
}
