package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The presentation of an association drawn as a path: the line of an association class's
 * association, to which the class is anchored.
 */
public interface IAssociationPathPresentation extends IAssociationPresentation {
}
