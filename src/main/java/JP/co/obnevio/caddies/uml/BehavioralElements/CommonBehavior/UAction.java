package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An action, such as the effect of a transition.
 */
public interface UAction extends UModelElement {
}
