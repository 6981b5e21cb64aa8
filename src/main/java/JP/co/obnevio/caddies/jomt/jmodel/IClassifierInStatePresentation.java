package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The presentation of a classifier in a state (the type of an object flow state) shown as a
 * classifier of its own. No presentation of the tool is of this kind yet; the kind is named so
 * that such a presentation gets its label in the trees.
 */
public interface IClassifierInStatePresentation extends IClassifierPresentation {
}
