package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The line of a link between two objects of an object diagram.
 */
public interface IObjectLinkPresentation extends IBinaryRelationPresentation {
}
