package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a state vertex (a state, a pseudostate, an action or object node ...). It sits
 * in its composite state or swimlane, which grow with it.
 */
public interface IStateVertexPresentation extends ILabelPresentation {

    /**
     * Resizes the composite state this vertex is in, so it still holds the vertex.
     */
    public void resizeContainer();
}
