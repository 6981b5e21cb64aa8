package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * An event, such as the trigger of a transition.
 */
public interface UEvent extends UModelElement {
}
