package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The presentation of an artifact: a box marked with a sheet icon.
 */
public interface IArtifactPresentation extends IClassifierPresentation {
}
