package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a state, which may list its actions (entry, do, exit ...) under its name.
 */
public interface IStatePresentation extends IStateVertexPresentation {

    /**
     * @return true when the actions of the state are shown
     */
    public boolean getAllActionVisibility();
}
