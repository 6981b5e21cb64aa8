/*
 * A binary relation presentation that reports whether it is object flow.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface ITransitionPresentation extends IBinaryRelationPresentation {
    public boolean isObjectFlow();

}
