package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The guard of an interaction operand; its name is the guard's condition text, shown in square
 * brackets on the operand.
 */
public interface UInteractionConstraint extends UModelElement {
}
