package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The termination mark (a cross) at the end of a lifeline, where the object is destroyed. The
 * activation presentations link to it.
 */
public interface ITerminationPresentation extends IRectPresentation {

    /**
     * @return the lifeline (classifier role presentation) the termination ends
     */
    public IClassifierRolePresentation getFather();

    /**
     * @return the activation ended by the destroy message the termination marks, or null
     */
    public IActivationPresentation getRelatedAp();

    /**
     * @param relatedAp the activation ended by the destroy message the termination marks
     */
    public void setRelatedAp(IActivationPresentation relatedAp);
}
