package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An instance (an object, a node instance, ...): what the ends of a link connect.
 */
public interface UInstance extends UModelElement {
}
