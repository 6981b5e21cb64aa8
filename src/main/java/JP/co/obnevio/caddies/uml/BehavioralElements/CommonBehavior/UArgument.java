package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An argument of an action: the expression that gives the value of one parameter.
 */
public interface UArgument extends UModelElement {
}
