package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A merge of an activity: a diamond with several flows in and one out.
 */
public interface IMergePresentation extends IPseudoStatePresentation {
}
