package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * What sends or receives a message on an interaction diagram, such as a classifier role (a
 * lifeline).
 */
public interface UMessageEnd extends UModelElement {
}
