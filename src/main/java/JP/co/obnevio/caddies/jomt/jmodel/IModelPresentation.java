package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The presentation of a model: a package marked with a triangle.
 */
public interface IModelPresentation extends IPackagePresentation {
}
