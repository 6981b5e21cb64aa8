package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The guard of a transition: the condition under which the transition fires.
 */
public interface UGuard extends UModelElement {
}
