package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * An action state of an activity: a box with rounded ends.
 */
public interface IActionStatePresentation extends ISimpleStatePresentation {
}
