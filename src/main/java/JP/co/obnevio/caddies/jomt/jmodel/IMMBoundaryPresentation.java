package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The outline drawn around a mind-map topic and all its children.
 */
public interface IMMBoundaryPresentation extends IJomtPresentation {

    /**
     * @return the topic whose branch the boundary surrounds
     */
    public IMMTopicPresentation getTopic();

    /**
     * The boundary surrounds the branch of this topic: the topic and all its children.
     */
    public void setTopic(IMMTopicPresentation topic);

    /**
     * @return true when the boundary is shown
     */
    public boolean isVisible();
}
