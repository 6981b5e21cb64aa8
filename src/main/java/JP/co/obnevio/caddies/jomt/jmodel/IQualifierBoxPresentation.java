package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The box at an association end that lists the qualifiers of the end.
 */
public interface IQualifierBoxPresentation extends ILabelPresentation {
}
