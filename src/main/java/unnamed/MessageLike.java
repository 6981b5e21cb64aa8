package unnamed;

/**
 * The presentation of a message, on a sequence or a collaboration diagram: what its label shows
 * besides the operation's name. The other members come from the presentation interfaces that
 * extend it.
 */
public interface MessageLike {

    /**
     * @return whether the label shows the arguments of the message
     */
    public boolean getParameterVisibility();

    /**
     * @param visible whether the label shows the arguments of the message
     */
    public void setParameterVisibility(boolean visible);

    /**
     * @return whether the label shows the return value of the message
     */
    public boolean getReturnValueVisibility();
}
