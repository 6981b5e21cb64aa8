package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The presentation of a use case: an oval with the name in it or under it.
 */
public interface IUseCasePresentation extends IClassifierPresentation {

    /**
     * @return true when the name is drawn inside the oval, false when under it
     */
    public boolean isWithinOvalName();
}
