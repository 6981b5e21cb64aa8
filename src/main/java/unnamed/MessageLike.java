package unnamed;

/**
 * The presentation of a message, on a sequence or a collaboration diagram: whether its label is
 * to show the arguments and the return value of the operation it calls. The creating commands set
 * the first from the diagram's setting and the popups read both, but no label shows either: every
 * message is made calling no operation and nothing gives it one, so the popups have no item for
 * them. The other members come from the presentation interfaces that extend it.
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
