package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The presentation of a classifier role on a sequence diagram: the object box with its lifeline,
 * on which the activations of the role lie.
 */
public interface IClassifierRolePresentation extends IObjectPresentation {
}
